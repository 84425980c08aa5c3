/*
 * Hands the page's request parameter, callback id, activity and web view straight to
 * NativeRequestHelper.request. This command itself sends no result and does not look at the
 * parameter.
 */
package react.com.webview.kcweb

import android.webkit.WebView
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.lanvelor.mobiletour.base.foundation.bean.WebH5JsModel
import react.com.webview.hybrid.utils.NativeRequestHelper

/*H5 请求 Native接口*/
@Keep
class RequestFromNativeCommand : BaseInterfaceCommand(){

    override fun name(): String {
        return "yjyRequestFromNative"
    }

    override fun execute(h5JsModel: WebH5JsModel, activity: FragmentActivity, webView: WebView, webTitleCallback: WebH5Listener) {
        NativeRequestHelper.request(activity,
            webView,
            h5JsModel.parameter,
            h5JsModel.callBackId)
    }

}
