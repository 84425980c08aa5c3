/*
 * Accepts the loading request under its command name and does nothing: execute changes no UI and
 * does not answer the page's callback.
 */
package react.com.webview.kcweb

import android.webkit.WebView

import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity

import com.lanvelor.mobiletour.base.foundation.bean.WebH5JsModel

/**
 * 显示Loading，目前不做任何处理
 */
@Keep
class ShowLoadingCommand : BaseInterfaceCommand() {

    override fun execute(h5JsModel: WebH5JsModel, activity: FragmentActivity, webView: WebView,
                         webTitleCallback: WebH5Listener) {
    }

    override fun name(): String {
        return "yjyShowLoading"
    }
}
