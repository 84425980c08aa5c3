/*
 * Opens the plant-identification screen for "openPhotoIdentifyPage". It ignores the page's
 * parameters and sends no result.
 */
package react.com.webview.kcweb

import android.content.Intent
import android.webkit.WebView
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.lanvelor.mobiletour.base.foundation.bean.WebH5JsModel

// 识别植物界面
@Keep
class OpenPhotoIdentifyPageCommand : BaseInterfaceCommand() {
    override fun name(): String {
        return "openPhotoIdentifyPage"
    }

    override fun execute(h5JsModel: WebH5JsModel, activity: FragmentActivity, webView: WebView, webTitleCallback: WebH5Listener) {
        // The activity is found by name at runtime, so a missing class throws
        // ClassNotFoundException.
        val intent =  Intent(activity, Class.forName("react.com.know_flowers.KnowFlowersActivity"))
        activity.startActivity(intent)
    }
}
