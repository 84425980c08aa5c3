/*
 * Decides whether the native title bar is shown, calling onInit or onDestroy2 on the
 * WebH5Listener. No reply is sent to the page.
 */
package react.com.webview.kcweb

import android.webkit.WebView
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.lanvelor.mobiletour.base.foundation.bean.WebH5JsModel

@Keep
class HideAppHeaderCommmand : BaseInterfaceCommand() {
    override fun execute(
        h5JsModel: WebH5JsModel,
        activity: FragmentActivity,
        webView: WebView,
        webTitleCallback: WebH5Listener
    ) {
        // An explicit hideAppHeader value of "1" wins; otherwise the url is searched as plain text
        // for "hideAppHeader=1", so the parameter may appear anywhere in it.
        if ("1" == h5JsModel.parameter.hideAppHeader) {
            webTitleCallback.onInit()
        } else {
            val url = h5JsModel.parameter.url
            if (url != null && url.contains("hideAppHeader=1")) {  //链接中带参数隐藏头部
                webTitleCallback.onInit()
            } else {
                webTitleCallback.onDestroy2()
            }
        }
    }

    override fun name(): String = "yjyAppHeaderHidden"
}
