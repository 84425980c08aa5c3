/*
 * Opens the map screen for the page's "yjyOpenMap" call, copying city, type, lat and lng from the
 * parameter into the intent. No result is returned to the page.
 */
package react.com.webview.kcweb

import android.content.Intent
import android.webkit.WebView
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.lanvelor.mobiletour.base.foundation.bean.WebH5JsModel
import react.com.map.activity.MapActivity

/**
 * 打开地图
 */
@Keep
class OpenMapCommand : BaseInterfaceCommand() {

    override fun name(): String {
        return "yjyOpenMap"
    }

    override fun execute(h5JsModel: WebH5JsModel, activity: FragmentActivity, webView: WebView, webTitleCallback: WebH5Listener) {
        val intent = Intent(activity, MapActivity::class.java)
        // The extra keys city, type, lat and lng must match the names the map screen looks up.
        intent.putExtra("city", h5JsModel.parameter.city)
        intent.putExtra("type", h5JsModel.parameter.type)
        intent.putExtra("lat", h5JsModel.parameter.lat)
        intent.putExtra("lng", h5JsModel.parameter.lng)
        activity.startActivity(intent)
    }

}
