/*
 * Handles the "yjyAliPay" page command. It pays the page's order string on a background thread and
 * reports the outcome to the page's callback id.
 */
package react.com.webview.kcweb

import android.webkit.WebView
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.alipay.sdk.app.PayTask
import com.lanvelor.mobiletour.base.foundation.bean.PayResult
import com.lanvelor.mobiletour.base.foundation.bean.WebH5JsModel

@Keep
class ZfbPayCommand : BaseInterfaceCommand() {
    override fun name(): String {
        return "yjyAliPay"
    }

    override fun execute(
        h5JsModel: WebH5JsModel,
        activity: FragmentActivity,
        webView: WebView,
        webTitleCallback: WebH5Listener
    ) {
        // payV2 blocks until the payment ends, so it runs off the main thread.
        Thread(PayRunnable(activity, h5JsModel, webView)).start()
    }

    private class PayRunnable(
        private val activity: FragmentActivity,
        private val h5JsModel: WebH5JsModel,
        private val webView: WebView
    ) : Runnable {
        override fun run() {
            // 构造PayTask 对象
            val alipay = PayTask(activity)
            // 调用支付接口，获取支付结果
            val result = alipay.payV2(h5JsModel.parameter.orderString, true)
            val payResult = PayResult(result)
            // The callback goes through the UI thread because WebView calls must run there. A
            // resultStatus of "9000" reports 1, and anything else reports 2 with the memo.
            activity.runOnUiThread {
                if ("9000" == payResult.resultStatus) {
                    sendCallback(webView, h5JsModel.callBackId, null, 1, "支付成功")
                } else {
                    sendCallback(webView, h5JsModel.callBackId, null, 2, payResult.memo)
                }
            }
        }
    }
}
