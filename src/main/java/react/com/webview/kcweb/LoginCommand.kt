/*
 * Opens the login screen for the web page when no user is logged in and reports the outcome
 * through sendResult. A user already logged in gets an immediate sendResult with only the
 * callBackId.
 */
package react.com.webview.kcweb

import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.lanvelor.mobiletour.base.foundation.bean.WebH5JsModel
import com.lanvelor.mobiletour.base.foundation.utils.comm.AvoidOnResult
import com.lanvelor.mobiletour.base.foundation.utils.comm.UserSession

// 1、yjyLogin
@Keep
class LoginCommand : BaseInterfaceCommand() {
    override fun execute(
        h5JsModel: WebH5JsModel,
        activity: FragmentActivity,
        webView: WebView,
        webTitleCallback: WebH5Listener
    ) {
        val parameter = h5JsModel.parameter
        // A request without a parameter object gets no reply at all, whether or not the user is
        // logged in.
        if (parameter != null) {
            if (!UserSession.isLoggedIn(activity)) {
                // LoginActivity is loaded by class name at runtime; the bundle tells it the call
                // came "from_web", and parameter.from is passed on as "registryEntry".
                val intent = Intent(activity, Class.forName("react.com.login.activity.LoginActivity"))
                val bundle = Bundle()
                bundle.putString("from", "from_web")
                bundle.putString("registryEntry", parameter.from)
                intent.putExtra("bundle", bundle)
                // AvoidOnResult delivers the activity result straight to this callback, which
                // forwards the request code 483 and the result code to the three-argument
                // sendResult overload.
                AvoidOnResult(activity).startForResult(intent, 483,
                    object : AvoidOnResult.ResultCallback {
                        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                            sendResult(requestCode, resultCode, h5JsModel.callBackId)
                        }
                    })
            } else {
                sendResult(webView, h5JsModel.callBackId)
            }
        }
    }

    override fun name(): String = "yjyLogin"
}
