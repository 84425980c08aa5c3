/*
 * Builds request parameters for the map endpoints and posts them. Tab types and POIs both send
 * latitude, longitude and a fixed yjySource of 3, and POIs also send the type. Responses go
 * straight to the given HttpCallback.
 */
package react.com.map.activity

import android.content.Context
import com.lanvelor.mobiletour.base.foundation.mvp.Model
import com.lanvelor.mobiletour.base.foundation.network.HttpCallback
import com.lanvelor.mobiletour.base.foundation.network.HttpFacade
import com.lanvelor.mobiletour.base.foundation.network.Urls
import com.lanvelor.mobiletour.base.foundation.widget.layout.LoadingLayout
import com.alsaria.android.http.HttpRequestParams

class MapRepository : Model {
    fun requestTabs(
        context: Context,
        latitude: Double,
        longitude: Double,
        callback: HttpCallback
    ) {
        val params = HttpRequestParams()
        params.put("lat", latitude)
        params.put("lng", longitude)
        params.put("yjySource", 3)
        HttpFacade.postData(context, Urls.UrlEnum.MAP_TAB_TYPE, params, callback)
    }

    fun requestPois(
        context: Context,
        loadingLayout: LoadingLayout?,
        cityName: String,
        latitude: Double,
        longitude: Double,
        type: String,
        callback: HttpCallback
    ) {
        val params = HttpRequestParams()
        params.put("lat", latitude)
        params.put("lng", longitude)
        params.put("type", type)
        params.put("yjySource", 3)
        // With a loading layout, the POI request is posted through that layout. Without one, it
        // goes through HttpFacade with the context.
        if (loadingLayout != null) {
            loadingLayout.postData(Urls.UrlEnum.MAP_POI, params, callback)
        } else {
            HttpFacade.postData(context, Urls.UrlEnum.MAP_POI, params, callback)
        }
    }
}
