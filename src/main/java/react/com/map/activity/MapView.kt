/*
 * Receives what MapPresenter loads: POI results and tab types, either possibly empty, and the city
 * list.
 */
package react.com.map.activity

import com.lanvelor.mobiletour.base.foundation.mvp.MvpView
import react.com.map.bean.MapCityItem
import react.com.map.bean.MapResultItem
import react.com.map.bean.MapTabItem

interface MapView : MvpView {
    fun showResults(list: ArrayList<MapResultItem>)

    fun showCities(list: List<MapCityItem>)

    fun showTabs(list: List<MapTabItem>)
}
