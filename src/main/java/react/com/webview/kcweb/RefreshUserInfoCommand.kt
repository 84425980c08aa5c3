/*
 * Refreshes the logged-in user's profile for the page. It checks login, then network, and answers
 * -1 with a message when either fails. Otherwise it posts the device id and session token to the
 * get-user-by-token endpoint. A good reply is saved into the session, and the page then gets the
 * stored login data with status 1.
 */
package react.com.webview.kcweb

import android.webkit.WebView
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.lanvelor.mobiletour.base.foundation.bean.UserInfo
import com.lanvelor.mobiletour.base.foundation.bean.WebH5JsModel
import com.lanvelor.mobiletour.base.foundation.network.DeviceInfo
import com.lanvelor.mobiletour.base.foundation.network.GsonUtil
import com.lanvelor.mobiletour.base.foundation.network.HttpCallback
import com.lanvelor.mobiletour.base.foundation.network.HttpFacade
import com.lanvelor.mobiletour.base.foundation.network.Urls
import com.lanvelor.mobiletour.base.foundation.utils.comm.NetworkUtil
import com.lanvelor.mobiletour.base.foundation.utils.comm.UserSession
import com.alsaria.android.http.HttpRequestParams

/*设置用户登录信息，供H5调用*/
@Keep
class RefreshUserInfoCommand:BaseInterfaceCommand() {
    override fun name(): String {
        return "yjyRefreshUserInfo"
    }

    override fun execute(h5JsModel: WebH5JsModel, activity: FragmentActivity, webView: WebView, webTitleCallback: WebH5Listener) {
        // Login is checked before network, so an offline user who is logged out gets the
        // not-logged-in message.
        if (!UserSession.isLoggedIn(activity)) {
            sendResult(webView, h5JsModel.callBackId, null, -1, "用户未登录")
        } else if (!NetworkUtil.isNetworkConnected(activity)) {
            sendResult(webView, h5JsModel.callBackId, null, -1, "网络异常")
        } else {
            // 刷新用户资料
            val params = HttpRequestParams()
            params.put("deviceNum", DeviceInfo.getUuid(activity))
            params.put("token", UserSession.getToken(activity))
            val callback: HttpCallback =
                object : HttpCallback() {
                    override fun onSuccess(response: String) {
                        val userInfo: UserInfo? = GsonUtil.fromJson(response, UserInfo::class.java)
                        // Only a parsed reply with code 200 and non-null loginData is saved and
                        // answered. Any other reply, or a request failure, leaves the page's
                        // callback with no result.
                        if (userInfo != null && userInfo.code == 200) {
                            if (userInfo.loginData != null) {
                                // Saving comes first so that getLoginData returns the refreshed
                                // data rather than what the session held before.
                                UserSession.saveLogin(activity, userInfo, response)

                                sendResult(webView,
                                    h5JsModel.callBackId,
                                    UserSession.getLoginData(activity),
                                    1,
                                    "正常")
                            }
                        }
                    }

                    override fun onFailure(tag: Int, error: Throwable) {}
                }

            HttpFacade.postData(
                activity,
                Urls.UrlEnum.GET_USER_INFO_BY_TOKEN,
                params,
                callback)
        }

    }

}
