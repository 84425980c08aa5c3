/*
 * Launches a WeChat mini program named by the page. It passes the parameter's user name, path and
 * program type through the share builder to WXAction as a ShareLink request.
 */
package react.com.webview.kcweb

import android.webkit.WebView
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.welrilor.yhb.wxapi.WXAction
import com.lanvelor.mobiletour.base.foundation.bean.ShareData
import com.lanvelor.mobiletour.base.foundation.bean.WebH5JsModel
import com.lanvelor.mobiletour.share.ShareWhich

@Keep
class OpenMiniProgramCommand:BaseInterfaceCommand(){
    override fun name(): String {
        return "yjyOpenMiniProgram"
    }

    override fun execute(h5JsModel: WebH5JsModel, activity: FragmentActivity, webView: WebView, webTitleCallback: WebH5Listener) {
        val wxAction = WXAction(activity)
        // The null last argument means no share callback, and nothing is returned to the page, so
        // the page cannot learn whether the launch worked.
        wxAction.share(ShareWhich.ShareLink,
            ShareData.ShareDataBuilder()
                .setMiniProjectName(h5JsModel.parameter.userName)
                .setMiniProjectPath(h5JsModel.parameter.path)
                .setMiniprogramType(h5JsModel.parameter.miniprogramType)
                .setIsWXShare(false)
                .build(),null)

    }

}
