/*
 * Sends the user back to the home screen's map. It posts "goToMap" on a LiveDataBus channel named
 * after the request's methodName, then restarts HomeActivity.
 */
package react.com.webview.kcweb

import android.content.Intent
import android.webkit.WebView
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.lanvelor.mobiletour.base.foundation.bean.WebH5JsModel
import com.lanvelor.mobiletour.base.foundation.utils.comm.LiveDataBus

/**
 * 返回首页跳转地图
 */
@Keep
class GotoMapTabCommand : BaseInterfaceCommand() {
    override fun execute(
        h5JsModel: WebH5JsModel,
        activity: FragmentActivity,
        webView: WebView,
        webTitleCallback: WebH5Listener
    ) {
        // The value is set before the activity starts, so listeners on this channel already hold
        // it when HomeActivity comes to the front.
        val lvd = LiveDataBus
            .getChannel(h5JsModel.methodName)
        lvd.setValue("goToMap")
        val intent = Intent()
        try {
            // HomeActivity is looked up by name at runtime; if the class is absent, the trace is
            // printed and nothing is started, but the LiveDataBus value has already been set.
            intent.setClass(
                activity, Class.forName(
                    "com.lanvelor.mobiletour.home.ui.activity.HomeActivity"
                )
            )
            // CLEAR_TOP together with SINGLE_TOP removes the activities above an existing
            // HomeActivity and reuses that instance instead of creating another.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            activity.startActivity(intent)
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }
    }

    override fun name(): String = "yjyGotoMapTab"
}
