/*
 * Answers the universal-pay command name with the UnionPayCommand flow, so both commands share the
 * same intent extras, request code and result mapping.
 */
package react.com.webview.kcweb

import android.webkit.WebView

import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity

import com.lanvelor.mobiletour.base.foundation.bean.WebH5JsModel

/**
 * 银联统一支付，与 UnionPayCommand 相同处理
 */
@Keep
class UnionUniversalPayCommand : BaseInterfaceCommand() {

    override fun execute(h5JsModel: WebH5JsModel, activity: FragmentActivity, webView: WebView,
                         webTitleCallback: WebH5Listener) {
        // A new delegate is created on every call.
        UnionPayCommand().execute(h5JsModel, activity, webView, webTitleCallback)
    }

    override fun name(): String {
        return "yjyUnionUniversalPay"
    }

}
