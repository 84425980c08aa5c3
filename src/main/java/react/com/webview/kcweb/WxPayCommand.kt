/*
 * Starts WeChat payment from the page's prepay fields. execute copies them into a
 * WeiXinPayInfoModel and sends it to WXPayEntryActivity under the extra "prePayId".
 * WxPayResultCallback then sends the activity's result code back to the page with a fixed message.
 */
package react.com.webview.kcweb

import android.content.Intent
import android.webkit.WebView

import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity

import com.welrilor.yhb.wxapi.WXPayEntryActivity
import com.lanvelor.mobiletour.base.foundation.bean.WebH5JsModel
import com.lanvelor.mobiletour.base.foundation.bean.WeiXinPayInfoModel
import com.lanvelor.mobiletour.base.foundation.utils.comm.AvoidOnResult

/**
 * 微信支付
 */
@Keep
class WxPayCommand : BaseInterfaceCommand() {

    override fun execute(h5JsModel: WebH5JsModel, activity: FragmentActivity, webView: WebView,
                         webTitleCallback: WebH5Listener) {
        // Each parameter from the page is copied to one model field; packageValue becomes pack.
        val weiXinPayInfoModel = WeiXinPayInfoModel()
        weiXinPayInfoModel.partnerid = h5JsModel.parameter.partnerId
        weiXinPayInfoModel.prepayid = h5JsModel.parameter.prepayId
        weiXinPayInfoModel.pack = h5JsModel.parameter.packageValue
        weiXinPayInfoModel.noncestr = h5JsModel.parameter.nonceStr
        weiXinPayInfoModel.timestamp = h5JsModel.parameter.timeStamp
        weiXinPayInfoModel.sign = h5JsModel.parameter.sign

        val intent = Intent(activity, WXPayEntryActivity::class.java)
        intent.putExtra("prePayId", weiXinPayInfoModel)
        val avoidOnResult = AvoidOnResult(activity)
        // Uses request code 10, the same as the UnionPay command.
        avoidOnResult.startForResult(intent, 10,WxPayResultCallback(webView, h5JsModel))
    }

    override fun name(): String {
        return "yjyWXPay"
    }

    class WxPayResultCallback(private val webView: WebView, private val model: WebH5JsModel) : AvoidOnResult.ResultCallback {

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            // The result code is sent unchanged as the reply status. For example, 1 gives (1,
            // 支付成功), and 0 or any other unlisted code gives 其他失败 with that code.
            val msg: String = when (resultCode) {
                -2 -> "微信未安装"
                -1 -> "用户取消"
                1 -> "支付成功"
                else -> "其他失败"
            }
            respond(webView, model.callBackId, null, resultCode, msg)
        }
    }
}
