/*
 * Reports the device's current network type to the page: WebHelper.getNetworkType() goes into an
 * ArrayMap under "networkType" and is always sent with code 1.
 */
package react.com.webview.kcweb

import android.util.ArrayMap
import android.webkit.WebView
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.lanvelor.mobiletour.base.foundation.bean.WebH5JsModel

@Keep
class GetNetworkStatusCommand : BaseInterfaceCommand() {
    override fun execute(
        h5JsModel: WebH5JsModel,
        activity: FragmentActivity,
        webView: WebView,
        webTitleCallback: WebH5Listener
    ) {
        val extraData: ArrayMap<String, Any> = ArrayMap()
        extraData["networkType"] = WebHelper.getNetworkType()
        sendResult(webView, h5JsModel.callBackId, extraData, 1, "成功")
    }

    override fun name(): String = "yjyGetNetworkStatus"
}
