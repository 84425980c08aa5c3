/*
 * Answers the web page's location request with a JSON result sent back through sendResult under
 * the page's callBackId. With GPS on and an AppCompatActivity host, it asks LocationHelper for a
 * fresh fix. If that fix has no address text, it first fills in the address through
 * GeoCodeHelper's reverse geocoding; loadGetLocationJs then turns either source into a
 * MapLocationInfo. Other hosts fall back to the location already held in LocationStore. Every
 * branch ends in exactly one sendResult call: code 1 on success, or -1 with a message.
 */
package react.com.webview.kcweb

import android.text.TextUtils
import android.webkit.WebView
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.baidu.location.BDLocation
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.lanvelor.mobiletour.base.foundation.bean.WebH5JsModel
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil
import react.com.map.bean.MapLocationInfo
import react.com.map.utils.GeoCodeHelper
import react.com.map.utils.LocationHelper
import react.com.map.utils.LocationStore

@Keep
class GetLocationCommand : BaseInterfaceCommand() {
    /**
     * KcJsCallback registers the command under this string and matches it against the page's
     * methodName.
     */
    override fun name(): String = "yjyGetLocation"

    override fun execute(
        h5JsModel: WebH5JsModel,
        activity: FragmentActivity,
        webView: WebView,
        webTitleCallback: WebH5Listener
    ) {
        // When GPS is off, neither the live nor the stored location is read, and the page gets -1
        // with the authorization-failure text.
        if (SystemUtil.isGpsEnabled(activity)) {
            // Only an AppCompatActivity host gets a live request; any other FragmentActivity is
            // answered synchronously from the stored location.
            if (activity is AppCompatActivity) {
                LocationHelper.requestLocation(activity, {
                    // A fix without addrStr costs one more asynchronous reverse-geocode round trip
                    // before the reply is sent; a fix with addrStr is answered from its own
                    // fields.
                    if (TextUtils.isEmpty(it.addrStr)) {
                        GeoCodeHelper.reverseGeoCode(it.latitude, it.longitude, { result ->
                            loadGetLocationJs(it, result, h5JsModel.callBackId, webView)
                        })
                    } else {
                        loadGetLocationJs(it, null, h5JsModel.callBackId, webView)
                    }
                }, {
                    // The error callback replies -1 so the page's callback still fires when no fix
                    // arrives.
                    sendResult(webView, h5JsModel.callBackId, null, -1, "定位失败")
                })
            } else {
                val location = LocationStore.loadLocation(activity);
                // The stored location counts as usable only when its district is non-empty, but
                // the payload is rebuilt separately from the activity by
                // MapLocationInfo.locationInfoToMapInfo.
                if (TextUtils.isEmpty(location.district)) {
                    sendResult(webView, h5JsModel.callBackId, null, -1, "定位失败")
                } else {
                    sendResult(
                        webView,
                        h5JsModel.callBackId,
                        getLocationInfo(MapLocationInfo.locationInfoToMapInfo(activity)),
                        1,
                        "正常"
                    )
                }
            }
        } else {
            sendResult(webView, h5JsModel.callBackId, null, -1, "授权失败")
        }
    }

    /**
     * Builds the reply from the fix, plus the reverse-geocode result when there is one; latitude
     * and longitude always come from the BDLocation.
     */
    private fun loadGetLocationJs(
        location: BDLocation,
        result: ReverseGeoCodeResult?,
        callBackId: String,
        view: WebView
    ) {
        var mapLocationInfo: MapLocationInfo;
        if (result == null) {
            // The street line joins the non-empty town, street and street number with no
            // separator: an empty town, street "Main Rd" and number "12" give "Main Rd12".
            val sb: StringBuilder = StringBuilder()
            if (!TextUtils.isEmpty(location.town))
                sb.append(location.town)
            if (!TextUtils.isEmpty(location.street))
                sb.append(location.street);
            if (!TextUtils.isEmpty(location.streetNumber))
                sb.append(location.streetNumber)
            mapLocationInfo = MapLocationInfo(
                location.latitude,
                location.longitude,
                location.country,
                location.province,
                location.city,
                location.district,
                sb.toString()
            )
        } else {
            // If the geocode result has no addressDetail, only the coordinates are filled and
            // every address field is null, yet the reply still carries code 1.
            if (result.addressDetail != null) {
                val sb: StringBuilder = StringBuilder()
                if (!TextUtils.isEmpty(result.addressDetail.town))
                    sb.append(result.addressDetail.town)
                if (!TextUtils.isEmpty(result.addressDetail.street))
                    sb.append(result.addressDetail.street)
                if (!TextUtils.isEmpty(result.addressDetail.streetNumber))
                    sb.append(result.addressDetail.streetNumber)
                mapLocationInfo = MapLocationInfo(
                    location.latitude,
                    location.longitude,
                    result.addressDetail.countryName,
                    result.addressDetail.province,
                    result.addressDetail.city,
                    result.addressDetail.district,
                    sb.toString()
                )
            } else {
                mapLocationInfo = MapLocationInfo(
                    location.latitude,
                    location.longitude,
                    null,
                    null,
                    null,
                    null,
                    null
                )
            }

        }
        sendResult(view, callBackId, getLocationInfo(mapLocationInfo), 1, "正常")
    }
}
