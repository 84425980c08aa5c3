/*
 * Collects map usage counters, sends them as Umeng events through MobclickAgent and logs each
 * group with AppLogger. Callers fill the public counters, and reportAll sends them all in one
 * pass, first closing the current tab's view time. Nothing here clears the maps or moveCount, so
 * each reportAll call sends the totals gathered so far.
 */
package react.com.map.activity

import android.app.Activity
import android.text.TextUtils
import android.util.ArrayMap
import com.lanvelor.mobiletour.base.foundation.utils.logutils.AppLogger
import com.umeng.analytics.MobclickAgent
import react.com.map.bean.MapTabItem

class MapStatistics(private val activity: Activity) {
    /**
     * Holds the start of the current tab view in milliseconds; 0 means no view has been timed yet.
     */
    var viewStartTime: Long = 0
    var moveCount: Int = 0
    /**
     * Maps city name, then POI type, to a request count.
     */
    val poiRequestCounts = ArrayMap<String, ArrayMap<String, Int>>()
    /**
     * Maps city name, then POI type, then url type, to a count.
     */
    val poiDetailCounts = ArrayMap<String, ArrayMap<String, ArrayMap<String, Int>>>()
    val cityCounts = ArrayMap<String, Int>()
    val poiNaviCounts = ArrayMap<String, Int>()
    val poiMarkerCounts = ArrayMap<String, Int>()

    fun trackTabView(latestTab: MapTabItem) {
        // The first call only starts the timer. Later calls send the elapsed whole seconds, so
        // 4500 ms is sent as 4.
        if (latestTab != MapTabItem.tabNull && viewStartTime != 0L) {
            val duration = System.currentTimeMillis() - viewStartTime
            val map = mapOf("view_time" to (duration / 1000))
            MobclickAgent.onEventObject(activity, "map_view_2", map)
        }
        // Timing restarts on every call, so the next tab is measured from now.
        viewStartTime = System.currentTimeMillis()
    }

    private fun reportSlideTimes() {
        if (moveCount > 0) {
            // The count is sent as text with a 次 suffix, the same as the other count events.
            val map = mapOf("slide_times" to "${moveCount}次")
            MobclickAgent.onEventObject(activity, "map_interaction_01", map)
            AppLogger.logInfo("moveCount = $moveCount")
        }
    }

    private fun reportPoiRequests() {
        // Sends one event per city and type pair, so a city with two requested types sends two
        // events.
        for (entry in poiRequestCounts) {
            val cityName = entry.key
            val typeMap = entry.value
            for (typeEntry in typeMap) {
                val type = typeEntry.key
                val count = typeEntry.value
                val map = mapOf(
                    "times" to "${count}次",
                    "poi_type" to type,
                    "city_name" to cityName
                )
                MobclickAgent.onEventObject(activity, "map_poi_request", map)
            }
        }
        val logList = ArrayList<String>(poiRequestCounts.size)
        for (entry in poiRequestCounts) {
            logList.add("${entry.key}:${entry.value}")
        }
        AppLogger.logInfo(logList.toString())
    }

    private fun reportPoiDetails() {
        for (entry in poiDetailCounts) {
            val cityName = entry.key
            val typeMap = entry.value
            for (typeEntry in typeMap) {
                val type = typeEntry.key
                val urlMap = typeEntry.value
                // Sends one event per city, type and url type.
                for (urlEntry in urlMap) {
                    val urlType = urlEntry.key
                    val count = urlEntry.value
                    val map = mapOf(
                        "transition_times" to "${count}次",
                        "poi_type" to type,
                        "city_name" to cityName,
                        "url_type" to urlType
                    )
                    MobclickAgent.onEventObject(activity, "map_poi_detail", map)
                }
            }
        }
        val logList = ArrayList<String>(poiDetailCounts.size)
        for (entry in poiDetailCounts) {
            logList.add("${entry.key}:${entry.value}")
        }
        AppLogger.logInfo(logList.toString())
    }

    private fun reportCityChanges() {
        for (entry in cityCounts) {
            val map = mapOf(
                "click_times" to "${entry.value}次",
                "city_name" to entry.key
            )
            MobclickAgent.onEventObject(activity, "map_change_city", map)
        }
        val logList = ArrayList<String>(cityCounts.size)
        for (entry in cityCounts) {
            logList.add("${entry.key}:${entry.value}")
        }
        AppLogger.logInfo(logList.toString())
    }

    private fun reportPoiNavi() {
        val filtered = LinkedHashMap<String, Int>()
        for (entry in poiNaviCounts) {
            // TextUtils.isEmpty keeps null and empty keys out of the events, but the log below
            // still lists every entry.
            if (!TextUtils.isEmpty(entry.key)) {
                filtered[entry.key] = entry.value
            }
        }
        for (entry in filtered) {
            val map = mapOf(
                "click_times" to "${entry.value}次",
                "poi_type" to entry.key
            )
            MobclickAgent.onEventObject(activity, "map_poi_navi", map)
        }
        val logList = ArrayList<String>(poiNaviCounts.size)
        for (entry in poiNaviCounts) {
            logList.add("${entry.key}:${entry.value}")
        }
        AppLogger.logInfo(logList.toString())
    }

    private fun reportPoiMarkers() {
        val filtered = LinkedHashMap<String, Int>()
        for (entry in poiMarkerCounts) {
            // This uses the same filter as reportPoiNavi: blank keys are counted but never sent.
            if (!TextUtils.isEmpty(entry.key)) {
                filtered[entry.key] = entry.value
            }
        }
        for (entry in filtered) {
            val map = mapOf(
                "click_times" to "${entry.value}次",
                "poi_type" to entry.key
            )
            MobclickAgent.onEventObject(activity, "map_poi_marker", map)
        }
        val logList = ArrayList<String>(poiMarkerCounts.size)
        for (entry in poiMarkerCounts) {
            logList.add("${entry.key}:${entry.value}")
        }
        AppLogger.logInfo(logList.toString())
    }

    /**
     * trackTabView runs first so the view time of the latest tab is sent in the same pass.
     */
    fun reportAll(latestTab: MapTabItem) {
        trackTabView(latestTab)
        reportSlideTimes()
        reportPoiRequests()
        reportPoiDetails()
        reportCityChanges()
        reportPoiNavi()
        reportPoiMarkers()
    }
}
