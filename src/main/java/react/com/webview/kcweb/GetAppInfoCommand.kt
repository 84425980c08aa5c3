/*
 * Builds a map of app name, primary channel name and id, version name and build type, and returns
 * it to the page with code 1.
 */
package react.com.webview.kcweb

import android.util.ArrayMap
import android.webkit.WebView
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.lanvelor.mobiletour.base.foundation.bean.WebH5JsModel
import com.lanvelor.mobiletour.base.foundation.utils.comm.AppVersion
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil
import react.com.webview.R

/**
 * 获取应用相关配置
 */
@Keep
class GetAppInfoCommand :BaseInterfaceCommand() {

    override fun execute(h5JsModel: WebH5JsModel, activity: FragmentActivity, webView: WebView, webTitleCallback: WebH5Listener) {
        //数据集合
        val dataMap: ArrayMap<String, Any?> = ArrayMap<String, Any?>()
        dataMap["appName"] = activity.getResources().getString(R.string.appName)
        dataMap["primaryChannelName"] = activity.getResources().getString(R.string.primaryChannel)
        dataMap["primaryChannelId"] = activity.getResources().getString(R.string.primaryChannelId)
        dataMap["appVersion"] = AppVersion.getVersionName(activity,false)
        // buildType is "debug" exactly when SystemUtil.isDebuggable() is true, the same check
        // BaseWebView uses to enable content debugging.
        dataMap["buildType"] = if(SystemUtil.isDebuggable()) "debug" else "release"
        returnResult(webView,h5JsModel.callBackId, dataMap, 1, "成功")
    }

    override fun name(): String {
        return "yjyGetAPPInfo"
    }

}
