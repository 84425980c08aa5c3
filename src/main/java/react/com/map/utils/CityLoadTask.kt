/*
 * Loads city boundary outlines for a fixed list of cities from assets into a map supplied by the
 * caller. It then draws each outline as a polyline on the Baidu map and signals completion through
 * LiveData. Loading and drawing run in doInBackground, and onPostExecute then runs on the main
 * thread and posts true. The map is filled only while it is empty, so a map reused across tasks
 * keeps its points and later runs only redraw.
 */
package react.com.map.utils

import android.content.Context
import android.os.AsyncTask
import androidx.collection.ArrayMap
import androidx.lifecycle.MutableLiveData
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.model.LatLng
import com.lanvelor.mobiletour.base.foundation.utils.comm.AssetReader

class CityLoadTask(
    private val context: Context,
    private val districtUtil: DistrictBoundary,
    private val baiduMap: BaiduMap,
    private val map: ArrayMap<String, ArrayList<LatLng>>,
    private val liveData: MutableLiveData<Boolean>
) : AsyncTask<Unit, Unit, Unit>() {

    override fun doInBackground(vararg params: Unit?) {
        loadCityPoints()
    }

    override fun onPostExecute(result: Unit?) {
        onLoadFinished(result)
    }

    private fun loadCityPoints() {
        // Filling is skipped whenever the map has any entry at all, even if only some cities are
        // present.
        if (map.isEmpty()) {
            addCityPoints("武汉市", context, "map_city/wu_han", map)
            addCityPoints("黄石市", context, "map_city/huang_shi", map)
            addCityPoints("十堰市", context, "map_city/shi_yan", map)
            addCityPoints("宜昌市", context, "map_city/yi_chang", map)
            addCityPoints("襄阳市", context, "map_city/xiang_yang", map)
            addCityPoints("鄂州市", context, "map_city/e_zhou", map)
            addCityPoints("荆门市", context, "map_city/jing_men", map)
            addCityPoints("孝感市", context, "map_city/xiao_gan", map)
            addCityPoints("荆州市", context, "map_city/jing_zhou", map)
            addCityPoints("黄冈市", context, "map_city/huang_gang", map)
            addCityPoints("咸宁市", context, "map_city/xian_ning", map)
            addCityPoints("随州市", context, "map_city/sui_zhou", map)
            addCityPoints("恩施州市", context, "map_city/en_shi_zhou", map)
            addCityPoints("仙桃市", context, "map_city/xian_tao", map)
            addCityPoints("潜江市", context, "map_city/qian_jiang", map)
            addCityPoints("天门市", context, "map_city/tian_men", map)
            addCityPoints("神农架林区", context, "map_city/shen_nong_jia", map)
        }
        // Each run calls drawPolyline for every stored city, including cities loaded by earlier
        // runs.
        for (item in map) {
            val value = item.value
            districtUtil.drawPolyline(value, baiduMap)
        }
    }

    private fun onLoadFinished(result: Unit?) {
        // Assigning value requires the main thread, which onPostExecute provides.
        liveData.value = true
    }

    private fun addCityPoints(
        name: String,
        context: Context,
        path: String,
        map: ArrayMap<String, ArrayList<LatLng>>
    ) {
        // Starts a fresh list, which replaces any earlier points stored under this name.
        map[name] = ArrayList()
        val src = AssetReader.readAssetText(context, path)
        val list = src.split(", ")
        var i = 0
        while (i < list.size) {
            map[name]!!.add(
                LatLng(
                    list[i].toDouble(),
                    list[i + 1].toDouble()
                )
            )
            i += 2
        }
    }


}
