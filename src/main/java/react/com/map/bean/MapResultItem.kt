/*
 * One search result shown as a marker on a Baidu map. The companion functions place markers using
 * each item's coordinates and its markerIc drawable id. changeMarkerState switches a marker
 * between its normal icon and its "checked" icon. It finds the checked icon through a per-instance
 * map from normal to checked drawable ids, which is built on first use. To restore the normal
 * icon, it reads an integer flag "isClicked" from the marker's extra Bundle.
 */
package react.com.map.bean

import androidx.collection.ArrayMap
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.Overlay
import com.baidu.mapapi.model.LatLng
import com.lanvelor.mobiletour.base.R

/**
 * markerIc is a drawable resource id, used directly as the marker icon by addOverlay and
 * addOverlays.
 */
class MapResultItem(var id: String?, //id
                    var isProduct: Int,//是否有相关产品
                    var productUrl: String?,//相关产品链接
                    var imgUrl: String?,//图片链接
                    var name: String,//名称
                    var price: String?,//人均价格
                    var tags: List<String>,//tag列表
                    var address: String,//地址
                    var lng: Double,
                    var lat: Double,
                    var distance: String,//相对距离
                    var markerIc: Int) {

    //语音导览
    var voiceGuide: String? = null

    //播放状态 默认为0
    var playState: Int = 0
    /**
     * This map is filled on the first changeMarkerState call and then reused for that instance.
     */
    private var resMap: ArrayMap<Int, Int>? = null
    //音频时长
    var audioDuration: Float = 0f


    /**
     * 改变marker的状态
     * @param   isMarkerClick 是否是marker被点击
     * @param   target  存放item数据的marker
     * @param id 对应未点击的ic
     */
    fun changeMarkerState(isMarkerClick: Boolean, target: Marker, id: Int) {
        initResMap()
        if (isMarkerClick) {
            // id must be a normal icon id. Any id without an entry, for example one not listed in
            // initResMap, shows the toilet checked icon.
            val checked = resMap!![id]
            target.setIcon(BitmapDescriptorFactory.fromResource(checked
                    ?: R.drawable.icon_map_marker_toilet_checked))
        } else {
            val noCheckId = id
            //判断是否是被点击过的，如果是则改为未点击时的ic
            val extraInfo = target.extraInfo
            // Bundle.getInt returns 0 for a missing key, so a marker without the flag, or without
            // any extra info, keeps its current icon.
            if (extraInfo != null && extraInfo.getInt("isClicked") != 0) {
                target.setIcon(BitmapDescriptorFactory.fromResource(noCheckId))
            }
        }
    }

    private fun initResMap() {
        if (resMap == null) {
            resMap = ArrayMap()
            resMap!![R.drawable.icon_map_marker_vallege] = R.drawable.icon_map_marker_vallege_checked
            resMap!![R.drawable.icon_map_marker_scenic_spot] = R.drawable.icon_map_marker_scenic_spot_checked
            resMap!![R.drawable.icon_map_marker_hotel] = R.drawable.icon_map_marker_hotel_checked
            resMap!![R.drawable.icon_map_marker_food] = R.drawable.icon_map_marker_food_checked
            resMap!![R.drawable.icon_map_marker_shopping] = R.drawable.icon_map_marker_shopping_checked
            // The bus and airport entries each serve several place types, since getMarkerIc gives
            // them the same normal icon.
            resMap!![R.drawable.icon_map_marker_bus] = R.drawable.icon_map_marker_bus_checked
            resMap!![R.drawable.icon_map_marker_airport] = R.drawable.icon_map_marker_airport_checked
            resMap!![R.drawable.icon_map_marker_park] = R.drawable.icon_map_marker_park_checked
            resMap!![R.drawable.icon_map_marker_train_station] = R.drawable.icon_map_marker_train_station_checked
            resMap!![R.drawable.icon_map_marker_toilet] = R.drawable.icon_map_marker_toilet_checked
            resMap!![R.drawable.icon_map_marker_hospital] = R.drawable.icon_map_marker_hospital_checked
            resMap!![R.drawable.icon_map_marker_police] = R.drawable.icon_map_marker_police_checked
            resMap!![R.drawable.icon_map_marker_yaodian] = R.drawable.icon_map_marker_yaodian_checked
        }

    }

    companion object {
        /**
         * 在百度地图上添加一个marker覆盖物
         * @param baiduMap
         * @param lat
         * @param lng
         * @param icId
         */
        fun addOverlay(baiduMap: BaiduMap, lat: Double, lng: Double, icId: Int): Overlay {
            // LatLng takes latitude first, so lat and lng must not be swapped by callers.
            return baiduMap.addOverlay(MarkerOptions().position(LatLng(lat, lng))
                    .icon(BitmapDescriptorFactory.fromResource(icId)))
        }

        /**
         * 在百度地图上添加一个marker覆盖物
         * @param baiduMap
         * @param searchItem
         */
        fun addOverlay(baiduMap: BaiduMap, searchItem: MapResultItem): Overlay {
            return baiduMap.addOverlay(MarkerOptions().position(LatLng(searchItem.lat, searchItem.lng))
                    .icon(BitmapDescriptorFactory.fromResource(searchItem.markerIc)))
        }

        fun addOverlays(baiduMap: BaiduMap, searchItems: MutableList<MapResultItem>): MutableList<Overlay> {
            // Each item becomes MarkerOptions in list order. All of them are handed to the map in
            // one addOverlays call.
            return baiduMap.addOverlays(searchItems.map { MarkerOptions().position(LatLng(it.lat, it.lng)).icon(BitmapDescriptorFactory.fromResource(it.markerIc)) })
        }
    }
}
