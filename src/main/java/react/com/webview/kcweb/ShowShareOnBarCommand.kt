/*
 * Passes the whole message model to the hosting WebH5Listener through onJsMessage, which decides
 * how to show the navigation-bar share button. No reply is sent to the page from here.
 */
package react.com.webview.kcweb

import android.webkit.WebView

import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity

import com.lanvelor.mobiletour.base.foundation.bean.WebH5JsModel

/**
 * 在导航栏显示原生分享按钮，交给 webTitleCallback 处理
 */
@Keep
class ShowShareOnBarCommand : BaseInterfaceCommand() {

    override fun execute(h5JsModel: WebH5JsModel, activity: FragmentActivity, webView: WebView,
                         webTitleCallback: WebH5Listener) {
        webTitleCallback.onJsMessage(h5JsModel)
    }

    override fun name(): String {
        return "yjyShowShareOnNavBar"
    }
}
