/*
 * Draws district boundary polylines on a Baidu map from district search results and reports which
 * loaded city polygon contains a given point. The instance registers itself as the district search
 * listener when it is created, so every result from that DistrictSearch is drawn through
 * onGetDistrictResult. Loading is handed to CityLoadTask together with the polygon map and the
 * loading LiveData. The companion holds a fixed table of city coordinates.
 */
package react.com.map.utils

import android.content.Context
import android.graphics.Color
import androidx.collection.ArrayMap
import androidx.lifecycle.MutableLiveData
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.PolylineOptions
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.district.DistrictResult
import com.baidu.mapapi.search.district.DistrictSearch
import com.baidu.mapapi.search.district.OnGetDistricSearchResultListener
import com.baidu.mapapi.utils.SpatialRelationUtil
import com.lanvelor.mobiletour.base.foundation.utils.logutils.AppLogger

class DistrictBoundary(private val districtSearch: DistrictSearch,
                       private val baiduMap: BaiduMap) : OnGetDistricSearchResultListener {
    /**
     * Maps a city name to its boundary points; findCityAt reads it, and startLoad passes it to
     * CityLoadTask.
     */
    private val polygonsByCity = ArrayMap<String, ArrayList<LatLng>>()
    /**
     * Starts false and is passed to CityLoadTask with each load.
     */
    val loading = MutableLiveData(false)
    private val fillColors = arrayOf(
            Color.parseColor("#AA00FF00"),
            Color.parseColor("#AA00FF88"),
            Color.TRANSPARENT
    )

    init {
        districtSearch.setOnDistrictSearchListener(this)
    }

    fun loadDistricts(context: Context, cities: List<String>) {
        startLoad(context, polygonsByCity, cities)
    }

    /**
     * Returns the first city, in the map's iteration order, whose polygon contains the point, or
     * null when no polygon matches or nothing is loaded.
     */
    fun findCityAt(point: LatLng): String? {
        AppLogger.logInfo("resultMap.size = " + polygonsByCity.size)
        for ((key, value) in polygonsByCity) {
            if (SpatialRelationUtil.isPolygonContainsPoint(value, point)) {
                return key
            }
        }
        return null
    }

    /**
     * Each call creates and executes a new CityLoadTask that receives this listener, the map, the
     * shared result map and loading.
     */
    private fun startLoad(context: Context, resultMap: ArrayMap<String, ArrayList<LatLng>>, cities: List<String>) {
        val task = CityLoadTask(context, this, baiduMap, resultMap, loading)
        task.execute()
    }

    /**
     * Null results and any error code are ignored, and a successful result without polylines draws
     * nothing.
     */
    override fun onGetDistrictResult(districtResult: DistrictResult?) {
        if (districtResult == null) {
            return
        }
        if (districtResult.error == SearchResult.ERRORNO.NO_ERROR) {
            val lists = districtResult.polylines ?: return
            for (list in lists) {
                drawPolyline(list, baiduMap)
            }
        }
    }

    /**
     * Each boundary becomes a solid 5-pixel line in the first fill color and stays on the map as a
     * separate overlay.
     */
    fun drawPolyline(latLngs: List<LatLng>, baiduMap: BaiduMap) {
        baiduMap.addOverlay(PolylineOptions()
                .width(5)
                .points(latLngs)
                .dottedLine(false)
                .color(fillColors[0]))
    }

    companion object CityCoordinates {

        /**
         * Filled on the first getCityLocation call and reused on every later call.
         */
        private val locationMap: HashMap<String, LatLng> = HashMap()

        // Unknown cities fall back to the coordinates of 武汉.
        fun getCityLocation(name: String?): LatLng {
            // The isEmpty check makes the fill run only once.
            if (locationMap.isEmpty()) {
                locationMap["武汉"] = LatLng(30.550317, 114.309043)
                locationMap["黄石"] = LatLng(30.21367, 114.924452)
                locationMap["十堰"] = LatLng(32.467103, 111.069986)
                locationMap["宜昌"] = LatLng(30.832745, 111.04057)
                locationMap["襄阳"] = LatLng(31.996338, 112.036198)
                locationMap["鄂州"] = LatLng(30.261751, 114.577673)
                locationMap["荆门"] = LatLng(31.215108, 112.644097)
                locationMap["孝感"] = LatLng(31.19316, 114.21305)
                locationMap["荆州"] = LatLng(30.35559, 112.222546)
                locationMap["黄冈"] = LatLng(30.447412, 114.906382)
                locationMap["咸宁"] = LatLng(29.885145, 113.637088)
                locationMap["随州"] = LatLng(31.854412, 113.304412)
                locationMap["恩施州"] = LatLng(30.43178, 109.173293)
                locationMap["仙桃"] = LatLng(30.300249, 113.024428)
                locationMap["潜江"] = LatLng(30.375461, 112.923587)
                locationMap["天门"] = LatLng(30.660178, 113.161342)
                locationMap["神农架林区"] = LatLng(31.4692, 110.268597)
            }
            // The !! holds because the fill above always inserts that key.
            return locationMap[name] ?: locationMap["武汉"]!!
        }
    }
}
