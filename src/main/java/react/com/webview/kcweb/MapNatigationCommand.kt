/*
 * Starts navigation from the stored current location to the coordinates and title sent by the
 * page. When the stored location has no address, it first reverse-geocodes the stored coordinates,
 * and navigation then starts from inside that callback with the address found.
 */
package react.com.webview.kcweb

import android.text.TextUtils
import android.webkit.WebView
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.baidu.mapapi.model.LatLng
import com.lanvelor.mobiletour.base.foundation.bean.WebH5JsModel
import react.com.map.utils.GeoCodeHelper
import react.com.map.utils.LocationStore
import react.com.map.utils.MapController

/**
 * 地图导航
 */
@Keep
class MapNatigationCommand : BaseInterfaceCommand() {

    override fun name(): String {
        return "yjyMapNavigation"
    }

    override fun execute(h5JsModel: WebH5JsModel, activity: FragmentActivity, webView: WebView, webTitleCallback: WebH5Listener) {
        var bmUtil = MapController(activity, null)

        var locationInfo = LocationStore.loadLocation(activity)
        // If the reverse lookup also gives an empty address, navigation is never started.
        if (TextUtils.isEmpty(locationInfo.address)) {
            // 当前位置没有地址时，先反查地址再导航
            GeoCodeHelper.reverseGeoCode(locationInfo.latitude, locationInfo.longitude, { result ->
                if(!TextUtils.isEmpty(result.address)){
                    bmUtil.startNavigation(LatLng(locationInfo.latitude, locationInfo.longitude),
                        result.address,
                        LatLng(h5JsModel.parameter.lat, h5JsModel.parameter.lng),
                        h5JsModel.parameter.title, true, webView, null)
                }
            })
        } else {
            bmUtil.startNavigation(LatLng(locationInfo.latitude, locationInfo.longitude),
                locationInfo.address,
                LatLng(h5JsModel.parameter.lat, h5JsModel.parameter.lng),
                h5JsModel.parameter.title, true, webView, null)
        }

        // Success goes back right away, without waiting for the reverse-geocode callback. It only
        // means the request was taken, not that navigation began.
        sendResult(webView, h5JsModel.callBackId, null, 1, "成功")
    }

}
