/*
 * Handles the page's back request inside the WebView's history first, and closes the hosting
 * activity only once that history is empty. No result is sent back to the page.
 */
package react.com.webview.kcweb

import android.webkit.WebView
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.lanvelor.mobiletour.base.foundation.bean.WebH5JsModel

@Keep
class GobackCommand : BaseInterfaceCommand() {
    override fun execute(
        h5JsModel: WebH5JsModel,
        activity: FragmentActivity,
        webView: WebView,
        webTitleCallback: WebH5Listener
    ) {
        if (webView.canGoBack()) {
            webView.goBack()// 如果有历史回退，直接回退历史页面
        } else {
            activity.finish() // 没有历史回退时，直接关闭容器
        }
    }

    override fun name(): String = "yjyGoBack"
}
