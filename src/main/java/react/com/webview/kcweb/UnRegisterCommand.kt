/*
 * Shows a confirmation dialog for account cancellation that warns about pending orders and
 * transit-card funds. The dialog's listener stores the page's callback id in preferences and
 * starts the cancellation activity for a result. It then passes that result to respondResult with
 * the same id.
 */
package react.com.webview.kcweb

import android.content.Intent
import android.view.View
import android.webkit.WebView

import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity

import com.lanvelor.mobiletour.base.foundation.bean.WebH5JsModel
import com.lanvelor.mobiletour.base.foundation.utils.comm.AvoidOnResult
import com.lanvelor.mobiletour.base.foundation.utils.comm.PreferenceUtils
import com.lanvelor.mobiletour.base.foundation.widget.dialog.ConfirmDialog

import react.com.webview.R

@Keep
class UnRegisterCommand: BaseInterfaceCommand() {
    override fun execute(h5JsModel: WebH5JsModel, activity: FragmentActivity, webView: WebView, webTitleCallback: WebH5Listener) {
        // With a null parameter no dialog is shown and the page gets no answer.
        h5JsModel.parameter?.apply {
            ConfirmDialog(activity, "注销提醒", "请确认您是否有未出行、未使用、未收货等订单及您的公交卡内是否有公交卡信息等资金财产。",
                CancelClickListener(activity, h5JsModel)).apply {
                setCancelText("取消")
                setOkText("确定")
                // This call takes a color resource id, not a resolved color value.
                setCancelTextColor(R.color.color_999999)
            }.show()
        }
    }

    override fun name(): String {
        return "yjyUnRegister"
    }

    class CancelClickListener(private val activity: FragmentActivity, private val model: WebH5JsModel) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The id is written before the cancellation activity starts.
            PreferenceUtils.putString(activity, "cancellationCallbackId", model.callBackId)
            // The activity class is looked up by name at runtime. The request code 123 is passed
            // back to the result callback.
            val intent = Intent(activity, Class.forName("react.com.login.cancellation.CancellationActivity"))
            val avoidOnResult = AvoidOnResult(activity)
            avoidOnResult.startForResult(intent, 123, object : AvoidOnResult.ResultCallback {
                override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                    respondResult(requestCode, resultCode, model.callBackId)
                }
            })
        }
    }
}
