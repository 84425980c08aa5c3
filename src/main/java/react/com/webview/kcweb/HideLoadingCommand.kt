/*
 * Accepts the page's hide-loading request but does nothing. It sends no result, so the page's
 * callback is never invoked.
 */
package react.com.webview.kcweb

import android.webkit.WebView
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.lanvelor.mobiletour.base.foundation.bean.WebH5JsModel

@Keep
class HideLoadingCommand : BaseInterfaceCommand() {
    override fun execute(
        h5JsModel: WebH5JsModel,
        activity: FragmentActivity,
        webView: WebView,
        webTitleCallback: WebH5Listener
    ) {
    }

    override fun name(): String = "yjyHideLoading"
}
