/*
 * Turns a city name into a map entry by looking up its coordinates in DistrictBoundary, and picks
 * a marker drawable id for a place type string. getMapCityItem trims the name before the lookup
 * but keeps the untrimmed name in the result. getMarkerIc first compares the type with the exact
 * TabType names, then checks whether it contains certain other names, and falls back to the police
 * icon.
 */
package react.com.map.bean

import com.baidu.mapapi.model.LatLng
import com.lanvelor.mobiletour.base.R
import react.com.map.utils.DistrictBoundary

class MapCityItem(var city: String, var lng: Double, var lat: Double, var searchItems: List<MapResultItem> = mutableListOf()) {

    companion object {
        fun getMapCityItem(city: String): MapCityItem {
            // If the name contains 市 anywhere, the last character is dropped, so "杭州市" is looked
            // up as "杭州".
            val splitCity = if (city.contains("市")) {
                city.substring(0, city.length - 1)
            } else {
                city
            }
            val position: LatLng = DistrictBoundary.getCityLocation(splitCity)
            // The item keeps the original name, for example "杭州市", and starts with an empty search
            // item list.
            return MapCityItem(city, position.longitude, position.latitude)
        }

        /**
         * 根据type显示不同图标
         */
        fun getMarkerIc(type: String): Int {
            // The first branch needs the type to equal the enum name exactly, so "HOTEL" matches
            // but "HOTEL_X" does not.
            return when (type) {
                MapTabItem.TabType.TOWN.name -> R.drawable.icon_map_marker_vallege
                MapTabItem.TabType.VIEWSPOT.name -> R.drawable.icon_map_marker_scenic_spot
                MapTabItem.TabType.HOTEL.name -> R.drawable.icon_map_marker_hotel
                MapTabItem.TabType.RESTAURANT.name -> R.drawable.icon_map_marker_food
                MapTabItem.TabType.SHOPPING.name -> R.drawable.icon_map_marker_shopping
                MapTabItem.TabType.PARKING_LOT.name -> R.drawable.icon_map_marker_park
                MapTabItem.TabType.TRAIN.name -> R.drawable.icon_map_marker_train_station
                MapTabItem.TabType.TOILET.name -> R.drawable.icon_map_marker_toilet
                MapTabItem.TabType.HOSPITAL.name -> R.drawable.icon_map_marker_hospital
                else -> {
                    // Here only containment counts, in this order: a type holding both
                    // METRO_STATION and AIRPORT gets the bus icon. RAILWAY_STATION shares the
                    // airport icon. SERVICE, PSB, an empty string and any other unmatched type get
                    // the police icon.
                    when {
                        type.contains(MapTabItem.TabType.METRO_STATION.name) -> R.drawable.icon_map_marker_bus
                        type.contains(MapTabItem.TabType.BUS_STATION.name) -> R.drawable.icon_map_marker_bus
                        type.contains(MapTabItem.TabType.AIRPORT.name) -> R.drawable.icon_map_marker_airport
                        type.contains(MapTabItem.TabType.RAILWAY_STATION.name) -> R.drawable.icon_map_marker_airport
                        type.contains(MapTabItem.TabType.PHARMACY.name) -> R.drawable.icon_map_marker_yaodian
                        else -> R.drawable.icon_map_marker_police
                    }
                }
            }
        }
    }
}
