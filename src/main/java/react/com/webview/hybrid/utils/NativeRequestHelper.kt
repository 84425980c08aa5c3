/*
 * Checks the page's parameters, builds the full URL and the form parameters, sends the request
 * through HttpFacade and answers the page's callBackId through BaseInterfaceCommand.returnResult.
 * A failed check replies with code -1 and a message and stops there. Success replies with code 1
 * and the body.
 */
package react.com.webview.hybrid.utils

import android.net.Uri
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.alsaria.android.http.HttpRequestParams
import com.google.gson.JsonParser
import com.lanvelor.mobiletour.base.foundation.bean.WebH5JsModel
import com.lanvelor.mobiletour.base.foundation.network.HttpCallback
import com.lanvelor.mobiletour.base.foundation.network.HttpFacade
import com.lanvelor.mobiletour.base.foundation.network.Urls
import react.com.webview.kcweb.BaseInterfaceCommand

/**
 * The page's HTTP requests made through the app (yjyRequestFromNative), so they carry the app's
 * headers, token and common parameters: parameter url (a backend path or a full address on the
 * backend's host; any other host is refused), method (GET or POST) and requestData (a JSON object
 * of the request's fields). The reply's data is the server's answer.
 */
object NativeRequestHelper {

    @JvmStatic
    fun request(activity: FragmentActivity, webView: WebView, parameter: WebH5JsModel.Parameter?, callBackId: String) {
        val path = parameter?.url
        if (parameter == null || path.isNullOrEmpty()) {
            BaseInterfaceCommand.returnResult(webView, callBackId, null, -1, "url为空")
            return
        }
        // Any address beginning with http, https included, must share the host of Urls.buildUrl(1,
        // "", true); a relative path skips this check.
        if (path.startsWith("http") && !isBackendUrl(path)) {
            BaseInterfaceCommand.returnResult(webView, callBackId, null, -1, "url无效")
            return
        }
        // Leading slashes are dropped before the path joins the backend base, so "/user/info" and
        // "user/info" build the same URL.
        val url = if (path.startsWith("http")) path else Urls.buildUrl(1, path.trimStart('/'), true)
        val params = HttpRequestParams()
        if (!parameter.requestData.isNullOrEmpty()) {
            // requestData must hold a JSON object; any other JSON makes asJsonObject throw before
            // a request is sent.
            val data = JsonParser.parseString(parameter.requestData).asJsonObject
            for ((key, value) in data.entrySet()) {
                // Strings and numbers are sent as their text, e.g. 5 as "5"; nested objects and
                // arrays are sent as their JSON text.
                params.put(key, if (value.isJsonPrimitive) value.asString else value.toString())
            }
        }
        val callback = object : HttpCallback(false) {
            override fun onSuccess(response: String) {
                // The page gets parsed JSON, and the raw text only when parsing throws.
                val json: Any = try {
                    JsonParser.parseString(response)
                } catch (e: Exception) {
                    response
                }
                BaseInterfaceCommand.returnResult(webView, callBackId, json, 1, "成功")
            }

            override fun onFailure(statusCode: Int, error: Throwable) {
                BaseInterfaceCommand.returnResult(webView, callBackId, null, -1, "请求失败")
            }
        }
        // GET in any letter case goes by GET; every other method, null included, goes by POST.
        if ("GET".equals(parameter.method, ignoreCase = true)) {
            HttpFacade.getDataByUrl(activity, url, params, callback)
        } else {
            HttpFacade.postDataByUrl(activity, url, params, callback)
        }
    }

    private fun isBackendUrl(url: String): Boolean {
        val host = Uri.parse(url).host ?: return false
        // The comparison ignores case; a URL with no host is refused.
        return host.equals(Uri.parse(Urls.buildUrl(1, "", true)).host, ignoreCase = true)
    }
}
