/*
 * Answers the page's "yjyLogined" query by sending the current login state back through the page's
 * callback with a success status.
 */
package react.com.webview.kcweb

import android.webkit.WebView
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.lanvelor.mobiletour.base.foundation.bean.WebH5JsModel
import com.lanvelor.mobiletour.base.foundation.utils.comm.UserSession

/**
 * 是否登录
 */
@Keep
class LoginedCommand:BaseInterfaceCommand() {

    override fun name(): String {
        return "yjyLogined"
    }

    /*判断用户是否登录*/
    override fun execute(h5JsModel: WebH5JsModel, activity: FragmentActivity, webView: WebView, webTitleCallback: WebH5Listener) {
        val map = mutableMapOf<String, Any>()

        // The map carries logined = 1 when a session is logged in and 0 otherwise. It never
        // carries a boolean.
        map["logined"] = if (UserSession.isLoggedIn(activity)) 1 else 0
        sendResult(webView, h5JsModel.callBackId, map, 1, "成功")
    }

}
