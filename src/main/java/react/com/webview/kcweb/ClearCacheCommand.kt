/*
 * Answers the page's clear-cache call at once with code 1 and no data. The command itself clears
 * nothing.
 */
package react.com.webview.kcweb

import android.webkit.WebView
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.lanvelor.mobiletour.base.foundation.bean.WebH5JsModel

/**
 * 清除缓存
 */
@Keep
class ClearCacheCommand:BaseInterfaceCommand() {

    override fun execute(h5JsModel: WebH5JsModel, activity: FragmentActivity, webView: WebView, webTitleCallback: WebH5Listener) {
        returnResult(webView,h5JsModel.callBackId, null, 1, "成功")
    }

    override fun name(): String {
       return "yjyClearCache"
    }

}
