/*
 * Collects device facts and screen inset heights into one map and returns it to the page with code
 * 1. deviceName and deviceType carry the same model string.
 */
package react.com.webview.kcweb

import android.util.ArrayMap
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.lanvelor.mobiletour.base.foundation.bean.WebH5JsModel
import com.lanvelor.mobiletour.base.foundation.network.DeviceInfo
import com.lanvelor.mobiletour.base.foundation.utils.comm.ActivityUtils
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil

/**
 * 获取设备信息
 */
@Keep
class GetDeviceInfoCommand : BaseInterfaceCommand() {
    override fun execute(
        h5JsModel: WebH5JsModel,
        activity: FragmentActivity,
        webView: WebView,
        webTitleCallback: WebH5Listener
    ) {
        val dataMap: ArrayMap<String, Any?> =
            ArrayMap<String, Any?>()
        dataMap["systemName"] = "Android"
        dataMap["uuid"] = DeviceInfo.getUuid(activity)
        dataMap["osVersion"] = DeviceInfo.getOsVersion()
        dataMap["deviceName"] = SystemUtil.getDeviceModel()
        dataMap["deviceType"] = SystemUtil.getDeviceModel()
        dataMap["netWorkType"] = WebHelper.getNetworkType()
        // topNavHeight starts at 0 and changes only when the window is laid out edge to edge.
        dataMap["topNavHeight"] = 0
        val window = activity.window
        if (window != null) {
            val decorView = window.decorView
            val drawsSystemBarBackgrounds = window.attributes.flags and WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS == WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            // systemUiVisibility must equal exactly LAYOUT_FULLSCREEN or LAYOUT_STABLE, so any
            // extra flag keeps the height at 0. The bar-background window flag must also be set.
            if (decorView.systemUiVisibility == (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
                && drawsSystemBarBackgrounds
            ) {
                //状态栏高度
                val height: Int = ActivityUtils.getStatusBarHeight(activity)
                // The pixel height from ActivityUtils goes through SystemUtil.pxToDp before it is
                // sent.
                dataMap["topNavHeight"] = SystemUtil.pxToDp(height.toFloat())
            }
        }
        // bottomSafeHeight is always reported as 0.
        dataMap["bottomSafeHeight"] = 0
        returnResult(webView, h5JsModel.callBackId, dataMap, 1, "成功")
    }

    override fun name(): String {
        return "yjyGetDeviceInfo"
    }

}
