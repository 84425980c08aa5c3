/*
 * Holds the user's location and stores it as JSON under the single preference key
 * "map_location_info". saveInfo writes the JSON built by toString. When both coordinates are 0.0
 * it saves the LocationStore data instead. jsonToInfo reads the stored value and removes it at
 * once, so the stored info can be read only once per save.
 */
package react.com.map.bean

import android.content.Context
import com.lanvelor.mobiletour.base.foundation.network.GsonUtil
import com.lanvelor.mobiletour.base.foundation.utils.comm.PreferenceStore
import react.com.map.utils.LocationStore

/**
 * 用户位置信息
 */
data class MapLocationInfo(
        var latitude: Double = 0.0, //纬度
        var longitude: Double = 0.0, //经度
        var country: String? = null, //国家
        var province: String? = null,//省
        var city: String? = null,//市
        var county: String? = null,//区
        var address: String? = null//街道信息
) {
    companion object {

        /**
         * 将LocationInfoModel转成MapLocationInfo
         */
        fun locationInfoToMapInfo(context: Context): MapLocationInfo {
            val local = LocationStore.loadLocation(context)
            val mapLocationInfo = MapLocationInfo()
            mapLocationInfo.latitude = local.latitude
            mapLocationInfo.longitude = local.longitude
            mapLocationInfo.country = local.country
            mapLocationInfo.province = local.province
            mapLocationInfo.city = local.city
            // LocationStore's district is stored in the county field.
            mapLocationInfo.county = local.district
            // Null parts count as empty, so the address is never null. It is "" when town, street
            // and number are all missing.
            mapLocationInfo.address = (local.town ?: "") + (local.street ?: "") + (local.streetNum ?: "")
            return mapLocationInfo
        }


        /**
         * 清除地图信息
         */
        fun clearInfo(context: Context) {
            PreferenceStore.remove(context, "map_location_info")
        }

        /**
         * 保存地图信息
         */
        fun saveInfo(context: Context, info: MapLocationInfo) {
            // The fallback applies only when both values are exactly 0.0. A point with only one
            // zero coordinate is saved as given.
            val mapLocationInfo = if (info.latitude == 0.0 && info.longitude == 0.0) {
                locationInfoToMapInfo(context)
            } else {
                info
            }
            PreferenceStore.putString(context, "map_location_info", mapLocationInfo.toString())
        }

        /**
         * 获取保存的地图信息
         */
        fun jsonToInfo(context: Context): MapLocationInfo? {
            val info = PreferenceStore.getString(context, "map_location_info")
            // The key is removed before parsing. A later call, with no save in between, no longer
            // finds this value.
            clearInfo(context)
            return GsonUtil.fromJson(info, MapLocationInfo::class.java)
        }
    }

    /**
     * toString is replaced with JSON, which saveInfo stores. If GsonUtil returns null, "{}" is
     * stored.
     */
    override fun toString(): String {
        return GsonUtil.toJson(this) ?: "{}"
    }
}
