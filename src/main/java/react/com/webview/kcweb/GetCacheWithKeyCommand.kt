/*
 * Looks up the preference string stored under the page's key and returns it as "value", with two
 * key-specific rules.
 */
package react.com.webview.kcweb

import android.text.TextUtils
import android.util.ArrayMap
import android.webkit.WebView
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.lanvelor.mobiletour.base.foundation.bean.WebH5JsModel
import com.lanvelor.mobiletour.base.foundation.utils.comm.PreferenceStore
import react.com.map.bean.MapLocationInfo

/**
 * 获取 key对应的缓存值
 */
@Keep
class GetCacheWithKeyCommand : BaseInterfaceCommand() {
    override fun execute(
        h5JsModel: WebH5JsModel,
        activity: FragmentActivity,
        webView: WebView,
        webTitleCallback: WebH5Listener
    ) {
        val dataMap: ArrayMap<String, Any?> = ArrayMap<String, Any?>()
        val cacheValue = PreferenceStore.getString(activity, h5JsModel.parameter.key)
        // For videoNetwork, a missing or empty value is replaced with "wifi", so the page always
        // gets a non-empty answer for that key.
        if ("videoNetwork" == h5JsModel.parameter.key) {
            if (TextUtils.isEmpty(cacheValue)) {
                dataMap["value"] = "wifi"
            } else {
                dataMap["value"] = cacheValue
            }
        } else {
            dataMap["value"] = cacheValue
        }
        //同步定位
        if ("yjySavedLocation" ==h5JsModel.parameter.key) {
            // For yjySavedLocation, the stored location fields are added to the same map next to
            // "value". When no location info exists, only "value" is returned.
            val mapInfo = MapLocationInfo.jsonToInfo(activity)
            if (mapInfo != null) {
                val map = getLocationInfo(mapInfo)
                dataMap.putAll(map!!);
            }
        }

        // The code is always 1 and the message null, even when the key has no stored value.
        returnResult(webView, h5JsModel.callBackId, dataMap, 1, null)
    }
    override fun name(): String {
        return "yjyGetCacheWithKey"
    }

}
