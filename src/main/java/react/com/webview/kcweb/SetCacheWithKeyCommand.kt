/*
 * Stores a key/value pair from the page in preferences and answers with code 1. For the key
 * "yjyTargetLastCity", the JSON value is also split into separate destination URL and city-name
 * preferences.
 */
package react.com.webview.kcweb

import android.text.TextUtils
import android.webkit.WebView

import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity

import com.google.gson.reflect.TypeToken
import com.lanvelor.mobiletour.base.foundation.bean.WebH5JsModel
import com.lanvelor.mobiletour.base.foundation.network.GsonUtil
import com.lanvelor.mobiletour.base.foundation.utils.comm.PreferenceUtils

@Keep
class SetCacheWithKeyCommand : BaseInterfaceCommand() {

    override fun execute(h5JsModel: WebH5JsModel, activity: FragmentActivity, webView: WebView,
                         webTitleCallback: WebH5Listener) {
        // An empty or null key returns without storing anything and without answering the page.
        if (TextUtils.isEmpty(h5JsModel.parameter.key)) {
            return
        }

        // A null value is stored as the empty string.
        PreferenceUtils.putCache(activity, h5JsModel.parameter.key, (h5JsModel.parameter.value ?: "").toString())

        // 目的地城市另存 url 和城市名
        if ("yjyTargetLastCity" == h5JsModel.parameter.key && !TextUtils.isEmpty(
                h5JsModel.parameter.value)) {
            // For example, {"url":"u","city":"c"} stores "u" and "c". A missing field passes null
            // to putString, and a null parse result skips both writes.
            val map = GsonUtil.fromJson<Map<String, String>>(h5JsModel.parameter.value, object : TypeToken<Map<String, String>>() {}.type)
            map?.apply {
                PreferenceUtils.putString(activity, "destination_url", map["url"])
                PreferenceUtils.putString(activity, "destination_name", map["city"])
            }
        }
        respond(webView, h5JsModel.callBackId, null, 1, null)
    }

    override fun name(): String {
        return "yjySetCacheWithKey"
    }
}
