/*
 * Gives the page the logged-in user's data from UserSession, or a -1 reply when nobody is logged
 * in, so the page must check the code before reading any data.
 */
package react.com.webview.kcweb

import android.webkit.WebView
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.lanvelor.mobiletour.base.foundation.bean.WebH5JsModel
import com.lanvelor.mobiletour.base.foundation.utils.comm.UserSession

@Keep
class GetUserInfoCommand : BaseInterfaceCommand() {

    override fun execute(
        h5JsModel: WebH5JsModel,
        activity: FragmentActivity,
        webView: WebView,
        webTitleCallback: WebH5Listener
    ) {
        // The login check comes first, so getLoginData is read only for a logged-in session.
        if (!UserSession.isLoggedIn(activity)) {
            sendResult(webView, h5JsModel.callBackId, null, -1, "用户未登录")
        } else {
            sendResult(
                webView,
                h5JsModel.callBackId,
                UserSession.getLoginData(activity),
                1,
                "成功"
            )
        }
    }

    override fun name(): String = "yjyGetUserInfo"
}
