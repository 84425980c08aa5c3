/*
 * Handles "yjyLogout" by clearing the native session, then the Youzan session, and only then
 * running the page's yjySignal function with 'logout'.
 */
package react.com.webview.kcweb

import android.webkit.WebView
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.lanvelor.mobiletour.base.foundation.bean.WebH5JsModel
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil
import com.lanvelor.mobiletour.base.foundation.utils.comm.UserSession

/*退出登录*/
@Keep
class LogoutCommand :BaseInterfaceCommand(){

    override fun name(): String {
        return "yjyLogout"
    }

    override fun execute(h5JsModel: WebH5JsModel, activity: FragmentActivity, webView: WebView, webTitleCallback: WebH5Listener) {
        UserSession.logout<Any>(activity)
        WebHelper.logoutYouzan()
        // The signal runs after both sessions are cleared, so page code that reacts to it already
        // sees the logged-out state. This command sends no callback result.
        SystemUtil.runScript(webView, "javascript:yjySignal('logout','null')")
    }

}
