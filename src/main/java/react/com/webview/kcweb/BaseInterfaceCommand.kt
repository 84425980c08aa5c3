/*
 * Subclasses name themselves and carry out one command; the companion sends the answer back to the
 * page. returnResult puts code, msg and data in that order into one JSON text and escapes it and
 * the callback id for a single-quoted JavaScript string. It then runs the yjyCallback call through
 * SystemUtil.runScript. The WebView forms of sendResult, respond and sendCallback are aliases with
 * the same defaults. The forms taking a requestCode post to the "LoginState" channel instead.
 */
package react.com.webview.kcweb

import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.google.gson.GsonBuilder
import com.lanvelor.mobiletour.base.foundation.bean.LoginCallbackBean
import com.lanvelor.mobiletour.base.foundation.bean.WebH5JsModel
import com.lanvelor.mobiletour.base.foundation.utils.comm.LiveDataBus
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil
import react.com.map.bean.MapLocationInfo

/**
 * One JS bridge command: the page calls yjy.callHandler("jsCallNativeHandler", json) and
 * KcJsCallback runs the command whose name() is the json's methodName. Every command class is
 * listed in META-INF/services/react.com.webview.kcweb.BaseInterfaceCommand.
 */
abstract class BaseInterfaceCommand {

    abstract fun name(): String

    abstract fun execute(h5JsModel: WebH5JsModel, activity: FragmentActivity, webView: WebView, webTitleCallback: WebH5Listener)

    companion object {
        // serializeNulls keeps "data":null in the reply instead of dropping the key.
        private val gson = GsonBuilder().serializeNulls().create()

        /** Answers the page's call: javascript:yjyCallback('<callBackId>','{"code":..,"msg":..,"data":..}'). */
        @JvmStatic
        @JvmOverloads
        fun returnResult(webView: WebView, callbackId: String, data: Any? = null, code: Int = 1, msg: String? = "成功") {
            val reply = LinkedHashMap<String, Any?>()
            reply["code"] = code
            reply["msg"] = msg
            reply["data"] = data
            SystemUtil.runScript(webView, "javascript:yjyCallback('" + jsString(callbackId) + "','" + jsString(gson.toJson(reply)) + "')")
        }

        @JvmStatic
        @JvmOverloads
        fun sendResult(webView: WebView, callbackId: String, data: Any? = null, code: Int = 1, msg: String? = "成功") =
            returnResult(webView, callbackId, data, code, msg)

        @JvmStatic
        @JvmOverloads
        fun respond(webView: WebView, callbackId: String, data: Any? = null, code: Int = 1, msg: String? = "成功") =
            returnResult(webView, callbackId, data, code, msg)

        @JvmStatic
        @JvmOverloads
        fun sendCallback(webView: WebView, callbackId: String, data: Any? = null, code: Int = 1, msg: String? = "成功") =
            returnResult(webView, callbackId, data, code, msg)

        /** Result of a login or cancellation screen: every BaseWebView answers it from "LoginState". */
        @JvmStatic
        fun sendResult(requestCode: Int, resultCode: Int, callbackId: String) {
            // The two codes are merged with bitwise or; requestCode 2 and resultCode 1 post 3.
            LiveDataBus.getChannel("LoginState").value = LoginCallbackBean(requestCode or resultCode, callbackId)
        }

        @JvmStatic
        fun respondResult(requestCode: Int, resultCode: Int, callbackId: String) =
            sendResult(requestCode, resultCode, callbackId)

        @JvmStatic
        fun getLocationInfo(info: MapLocationInfo): Map<String, Any?>? {
            // The county field goes under the key district; the map is never null despite the
            // nullable return type.
            val map = LinkedHashMap<String, Any?>()
            map["lat"] = info.latitude
            map["lng"] = info.longitude
            map["country"] = info.country
            map["province"] = info.province
            map["city"] = info.city
            map["district"] = info.county
            map["address"] = info.address
            return map
        }

        // Backslashes are doubled first, because escaping them later would double the backslash
        // added before each quote. Line breaks and U+2028/U+2029 end a JavaScript string literal,
        // so they are escaped too; an id it's becomes it\'s.
        private fun jsString(s: String?): String =
            (s ?: "").replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029")
    }
}
