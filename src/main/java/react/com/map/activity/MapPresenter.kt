/*
 * Loads data for the map screen and hands it to MapView: a city list built locally, plus tab types
 * and POI results fetched through MapRepository. Both network loads parse the response with Gson
 * into CommonModel wrappers and always end in a show call, with an empty list when parsing yields
 * nothing or the request fails. POI loads are tagged so that only the newest one reaches the view.
 */
package react.com.map.activity

import android.content.Context
import com.lanvelor.mobiletour.base.foundation.bean.CommonModel
import com.lanvelor.mobiletour.base.foundation.mvp.BasePresenter
import com.lanvelor.mobiletour.base.foundation.mvp.PresenterCallback
import com.lanvelor.mobiletour.base.foundation.network.GsonUtil
import com.lanvelor.mobiletour.base.foundation.widget.layout.LoadingLayout
import java.util.UUID
import react.com.map.bean.MapCityItem
import react.com.map.bean.MapResultItem
import react.com.map.bean.MapTabItem

class MapPresenter : BasePresenter<MapRepository, MapView>(MapRepository()) {
    /**
     * Holds the id of the newest POI request. loadPois sets it before the request starts, so
     * callbacks never read it uninitialised.
     */
    private lateinit var poiRequestState: String

    override fun onViewReady() {
    }

    fun loadCities() {
        val view = getView()
        // Builds seventeen cities in fixed order. Index 16 falls to the else branch, so it is
        // always the last entry.
        val cities = ArrayList<MapCityItem>(17)
        for (i in 0 until 17) {
            val city = when (i) {
                0 -> MapCityItem.getMapCityItem("武汉市")
                1 -> MapCityItem.getMapCityItem("黄石市")
                2 -> MapCityItem.getMapCityItem("十堰市")
                3 -> MapCityItem.getMapCityItem("宜昌市")
                4 -> MapCityItem.getMapCityItem("襄阳市")
                5 -> MapCityItem.getMapCityItem("鄂州市")
                6 -> MapCityItem.getMapCityItem("荆门市")
                7 -> MapCityItem.getMapCityItem("孝感市")
                8 -> MapCityItem.getMapCityItem("荆州市")
                9 -> MapCityItem.getMapCityItem("黄冈市")
                10 -> MapCityItem.getMapCityItem("咸宁市")
                11 -> MapCityItem.getMapCityItem("随州市")
                12 -> MapCityItem.getMapCityItem("恩施州市")
                13 -> MapCityItem.getMapCityItem("仙桃市")
                14 -> MapCityItem.getMapCityItem("潜江市")
                15 -> MapCityItem.getMapCityItem("天门市")
                else -> MapCityItem.getMapCityItem("神农架林区")
            }
            cities.add(city)
        }
        view.showCities(cities)
    }

    fun loadTabs(latitude: Double, longitude: Double) {
        val view = getView()
        val context = view.getContext()
        getModel().requestTabs(
            context,
            latitude,
            longitude,
            object : PresenterCallback(this, true) {
                override fun shouldInterceptResponse(response: String?) {
                    val data = GsonUtil.fromJson<CommonModel<ArrayList<MapTabItem>>>(
                        response,
                        TabListTypeToken().getType()
                    )
                    // A null parse result or missing data becomes an empty list instead of
                    // skipping the view update.
                    val list = data?.data ?: ArrayList()
                    getView().showTabs(list)
                }

                override fun onFailure(code: Int, t: Throwable?) {
                    // Failure also clears the tabs, so the view is updated on every outcome.
                    getView().showTabs(ArrayList())
                }
            }
        )
    }

    fun loadPois(
        context: Context,
        loadingLayout: LoadingLayout?,
        cityName: String,
        latitude: Double,
        longitude: Double,
        type: String
    ) {
        // Each call gets a fresh id and overwrites the stored one. If calls A then B are made and
        // A answers later, A's id no longer matches and its result is dropped.
        val requestId = UUID.randomUUID().toString()
        poiRequestState = requestId
        getModel().requestPois(
            context,
            loadingLayout,
            cityName,
            latitude,
            longitude,
            type,
            object : PresenterCallback(this, true) {
                override fun shouldInterceptResponse(response: String?) {
                    // Only the latest request may update the view
                    if (poiRequestState == requestId) {
                        val data = GsonUtil.fromJson<CommonModel<ArrayList<MapResultItem>>>(
                            response,
                            PoiResultTypeToken().getType()
                        )
                        val list = data?.data ?: ArrayList()
                        getView().showResults(list)
                    }
                }

                override fun onFailure(code: Int, t: Throwable?) {
                    // A failed stale request is ignored too, so it cannot wipe results from a
                    // newer one.
                    if (poiRequestState == requestId) {
                        getView().showResults(ArrayList())
                    }
                }
            }
        )
    }
}
