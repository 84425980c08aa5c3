/*
 * A map tab with a display name and a type string. The TabType names are the strings getMarkerIc
 * compares types against.
 */
package react.com.map.bean

/**
 * 地图tab切换的对象
 */
class MapTabItem(var name: String, var type: String) {
    enum class TabType {
        TOWN, VIEWSPOT, HOTEL, AIRPORT, RAILWAY_STATION, METRO_STATION, BUS_STATION, TRAIN, TOILET, RESTAURANT,
        SHOPPING, PARKING_LOT, SERVICE, HOSPITAL, PSB, PHARMACY
    }

    companion object {
        val tabNull = MapTabItem("", "")
    }
}
