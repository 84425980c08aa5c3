/*
 * Starts sharing with the title, content, url, image and mini-program fields sent by the page. A
 * non-empty shareType goes straight to the WeChat share helper. Otherwise a ShareDialog is shown,
 * and only that path also receives the poster fields. Neither path answers the page's callback.
 */
package react.com.webview.kcweb

import android.text.TextUtils
import android.webkit.WebView

import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity

import com.lanvelor.mobiletour.WeixinShareHelper
import com.lanvelor.mobiletour.base.foundation.bean.WebH5JsModel
import com.lanvelor.mobiletour.share.ShareDialog

/**
 * 显示分享
 * shareType 不为空时直接调起微信分享（是否为 wechatSession 作为参数传入），否则弹出分享对话框
 */
@Keep
class ShowShareViewCommand : BaseInterfaceCommand() {

    override fun execute(h5JsModel: WebH5JsModel, activity: FragmentActivity, webView: WebView,
                         webTitleCallback: WebH5Listener) {
        if (!TextUtils.isEmpty(h5JsModel.parameter.shareType)) {
            // The flag is true only for the exact string "wechatSession". Any other non-empty
            // shareType, such as "timeline", passes false.
            WeixinShareHelper.shareWeixin(activity, "wechatSession" ==
                    h5JsModel.parameter.shareType, h5JsModel.parameter.title,
                h5JsModel.parameter.content, h5JsModel.parameter.url, h5JsModel.parameter.imageUrl,
                h5JsModel.parameter.wxMiniUserName, h5JsModel.parameter.wxMiniPath)
        } else {
            // Arguments are passed by position, so their order must match ShareDialog's
            // constructor.
            ShareDialog(activity, h5JsModel.parameter.title, h5JsModel.parameter.content,
                h5JsModel.parameter.url, h5JsModel.parameter.imageUrl,
                h5JsModel.parameter.wxMiniUserName, h5JsModel.parameter.wxMiniPath,
                h5JsModel.parameter.posterImgUrl, h5JsModel.parameter.posterTitle,
                h5JsModel.parameter.posterSubTitle, h5JsModel.parameter.posterMiniCodeData)
                .show()
        }
    }

    override fun name(): String {
        return "yjyShowShareView"
    }
}
