/*
 * Handles "yjyOpenAppSeting" by opening the app's system settings screen and reporting success to
 * the page.
 */
package react.com.webview.kcweb

import android.webkit.WebView
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.lanvelor.mobiletour.base.foundation.bean.WebH5JsModel
import com.lanvelor.mobiletour.base.foundation.utils.app.AppSettingsOpener

/*打开应用设置界面*/
@Keep
class OpenAppSettingCommand : BaseInterfaceCommand(){

    override fun name(): String {
        return "yjyOpenAppSeting"
    }

    override fun execute(h5JsModel: WebH5JsModel, activity: FragmentActivity, webView: WebView, webTitleCallback: WebH5Listener) {
        AppSettingsOpener.openAppSetting(activity, null)
        // Success is sent as soon as the settings screen is requested, not when the user comes
        // back from it.
        sendResult(webView, h5JsModel.callBackId, null, 1, "成功")
    }

}
