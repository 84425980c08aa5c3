/*
 * Opens the QR-code scanner after checking the camera permission. When the permission is already
 * granted, the scanner starts at once. Otherwise a permission helper gets the camera rationale
 * text and a click listener that starts the scanner. The page gets no result either way.
 */
package react.com.webview.kcweb

import android.Manifest
import android.content.Intent
import android.view.View
import android.webkit.WebView
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.lanvelor.mobiletour.base.aqr.AQRCaptureActivity
import com.lanvelor.mobiletour.base.foundation.bean.WebH5JsModel
import com.lanvelor.mobiletour.base.foundation.utils.app.EasyPermissionHelper
import pub.devrel.easypermissions.EasyPermissions
import react.com.webview.R

/**
 * 打开二维码扫描界面
 */
@Keep
class OpenQrCodeCommand : BaseInterfaceCommand() {

    override fun name(): String {
        return "yjyOpenQRCodeView"
    }

    override fun execute(h5JsModel: WebH5JsModel, activity: FragmentActivity, webView: WebView, webTitleCallback: WebH5Listener) {
        //检测摄像头权限
        if (EasyPermissions.hasPermissions(activity, Manifest.permission.CAMERA)) {
            val intent = Intent(activity, AQRCaptureActivity::class.java)
            activity.startActivity(intent)
        } else {
            val rationale: String = activity.getString(R.string.rationale_camera)
            // The listener repeats the same launch as the granted branch, so both paths open the
            // same scanner activity.
            val listen =
                View.OnClickListener {
                    val intent = Intent(activity, AQRCaptureActivity::class.java)
                    activity.startActivity(intent)
                }

            EasyPermissionHelper(activity, rationale, listen, null)
                .checkPermissions(Manifest.permission.CAMERA)
        }
    }

}
