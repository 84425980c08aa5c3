/*
 * Handles the "yjyZSBankAppPay" page command. execute copies five parameter fields into an Intent
 * and starts the pay screen through AvoidOnResult with request code 10. BankPayResultListener then
 * turns the returned result code into a JsValueBean for the page's callback id.
 */
package react.com.webview.kcweb

import android.content.Intent
import android.webkit.WebView
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.lanvelor.mobiletour.base.foundation.bean.JsValueBean
import com.lanvelor.mobiletour.base.foundation.bean.WebH5JsModel
import com.lanvelor.mobiletour.base.foundation.utils.comm.AvoidOnResult
import com.lanvelor.mobiletour.pay.cmb.CmbWebPayActivity

/**
 * Hands the bank pay parameters to CmbWebPayActivity and relays its result code to the page.
 */
@Keep
class ZsBankPayCommand : BaseInterfaceCommand() {
    override fun name(): String {
        return "yjyZSBankAppPay"
    }

    override fun execute(
        h5JsModel: WebH5JsModel,
        activity: FragmentActivity,
        webView: WebView,
        webTitleCallback: WebH5Listener
    ) {
        val intent = Intent()
        intent.setClass(activity, CmbWebPayActivity::class.java)
        intent.putExtra("requestData", h5JsModel.parameter.requestData)
        intent.putExtra("appid", h5JsModel.parameter.appid)
        intent.putExtra("CMBJumpUrl", h5JsModel.parameter.CMBJumpUrl)
        intent.putExtra("h5Url", h5JsModel.parameter.h5Url)
        intent.putExtra("method", h5JsModel.parameter.method)
        AvoidOnResult(activity).startForResult(intent, 10, BankPayResultListener(webView, h5JsModel))
    }

    private class BankPayResultListener(
        private val webView: WebView,
        private val h5JsModel: WebH5JsModel
    ) : AvoidOnResult.ResultCallback {
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            // Each listed code gets its own message; for example, 8 gives the user-cancelled text.
            // Any other code falls to the network-error text.
            val message = when (resultCode) {
                -3 -> "支付状态未知"
                -2 -> "参数不正确"
                -1 -> "支付失败"
                0 -> "支付成功"
                1 -> "签约成功"
                2 -> "签约失败"
                3 -> "签约状态未知"
                8 -> "用户取消"
                else -> "网络异常"
            }
            // The callback always reports status 1 with the same text, so only JsValueBean's code
            // and message differ between outcomes.
            sendCallback(webView, h5JsModel.callBackId, JsValueBean(resultCode, message), 1, "成功")
        }
    }
}
