/*
 * Launches UnionPayActivity through AvoidOnResult with the page's transaction number and mode. The
 * activity's result code is then turned into a {"code": ...} map for the page.
 * UnionUniversalPayCommand reuses this flow unchanged.
 */
package react.com.webview.kcweb

import android.content.Intent
import android.util.ArrayMap
import android.webkit.WebView

import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity

import com.lanvelor.mobiletour.base.foundation.bean.WebH5JsModel
import com.lanvelor.mobiletour.base.foundation.utils.comm.AvoidOnResult
import com.lanvelor.mobiletour.pay.union.UnionPayActivity

/**
 * 银联支付
 */
@Keep
class UnionPayCommand : BaseInterfaceCommand() {

    override fun execute(h5JsModel: WebH5JsModel, activity: FragmentActivity, webView: WebView,
                         webTitleCallback: WebH5Listener) {
        val intent = Intent(activity, UnionPayActivity::class.java)
        intent.putExtra("unionTn", h5JsModel.parameter.tn)
        intent.putExtra("unionMode", h5JsModel.parameter.model)
        val avoidOnResult = AvoidOnResult(activity)
        // Uses request code 10. UnionPayResultCallback keeps the WebView and model so it can
        // answer the original callBackId later.
        avoidOnResult.startForResult(intent, 10, UnionPayResultCallback(webView,h5JsModel))
    }

    override fun name(): String {
        return "yjyUnionPay"
    }


    class UnionPayResultCallback(private val webView: WebView, private val model: WebH5JsModel) : AvoidOnResult.ResultCallback {

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            val map = ArrayMap<String, String>()
            // 支付结果：成功、失败或取消
            if (resultCode == 0) {
                map["code"] = "success"
            } else if (resultCode == 1) {
                map["code"] = "fail"
            } else if (resultCode == 2) {
                map["code"] = "cancel"
            }
            // Any result code other than 0, 1 or 2 leaves the map empty, and no reply is sent.
            if (!map.isEmpty()) {
                respond(webView, model.callBackId, map, 1, null)
            }
        }
    }
}
