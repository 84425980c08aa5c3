/*
 * Opens the page's URL in a new screen. URLs containing "youzan" go to an activity looked up by
 * class name, and all others go to the in-app web view activity, with the title added only when it
 * is non-empty. A null parameter does nothing, and no result is ever sent.
 */
package react.com.webview.kcweb

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.lanvelor.mobiletour.base.foundation.bean.WebH5JsModel
import com.lanvelor.mobiletour.base.foundation.utils.comm.StringUtils
import react.com.webview.R
import react.com.webview.hybrid.activity.WebViewActivity
import react.com.webview.hybrid.utils.NativeWebCache

/**
 * 打开新页面
 */
@Keep
class NewWebViewCommand :BaseInterfaceCommand() {
    override fun name(): String {
        return "yjyNewWebview"
    }

    override fun execute(h5JsModel: WebH5JsModel, activity: FragmentActivity, webView: WebView, webTitleCallback: WebH5Listener) {
        var parameter = h5JsModel.parameter
        if (parameter != null) {
            val url = parameter.url
            // This is a plain substring test, so "youzan" anywhere in the URL, even in the query,
            // picks this branch.
            if (url.contains("youzan")) {
                val intent =
                    Intent(activity, Class.forName("react.com.youzan.YouZanActivity"))
                intent.putExtra("url", parameter.url)
                activity.startActivity(intent)
            } else {
                val uri = Uri.parse(parameter.url)
                val intent = Intent(activity, WebViewActivity::class.java)
                // Only this exact host and path pair is rewritten. The model's url is overwritten
                // in place with the cached hotel URL plus "?hideAppHeader=1".
                if ("www.example" == uri.host && "/sx/hotel/index" == uri.path) {
                    parameter.url =
                        NativeWebCache.getUrl(R.string.hotel_name) + "?hideAppHeader=1"
                }
                intent.putExtra("url", parameter.url)
                if(!StringUtils.isEmpty(parameter.title)){
                    intent.putExtra("title", parameter.title)
                }
                activity.startActivity(intent)
            }
        }

    }
}
