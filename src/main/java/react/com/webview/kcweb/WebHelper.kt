/*
 * Holds helpers for the WebView screens. They read WebTransferInfo from a Bundle or Intent, decide
 * header and zoom settings, and classify the network. They also route PDF links to a viewer page
 * and log out of an SDK through reflection. For allowed HTTPS hosts, parseInfo also appends
 * session data to the URL that shouldHideHeader later reads.
 */
package react.com.webview.kcweb

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebSettings
import android.webkit.WebView
import com.lanvelor.mobiletour.base.foundation.AppHolder
import com.lanvelor.mobiletour.base.foundation.utils.comm.NetworkUtil
import com.lanvelor.mobiletour.base.foundation.utils.comm.UserSession
import react.com.webview.hybrid.activity.WebViewActivity
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

object WebHelper {

    fun parseInfo(info: WebTransferInfo, ext: Bundle?, intent: Intent?) {
        // The Bundle wins whenever it is present, and the Intent is read only without it. Only the
        // Intent supplies title, and only the Bundle supplies homeResId and fromHomePage2.
        if (ext != null) {
            info.homeResId = ext.getInt("from_home")
            info.url = ext.getString("url")
            info.isZoom = ext.getBoolean("isZoom", false)
            info.checkUrl = ext.getBoolean("decodeURL", true)
            info.hideActionBar = ext.getBoolean("isHideActionBar", false)
            info.canRefresh = ext.getBoolean("canRefresh")
            info.fromHomePage2 = ext.getBoolean("fromHomePage2")
        } else if (intent != null) {
            info.url = intent.getStringExtra("url")
            info.isZoom = intent.getBooleanExtra("isZoom", false)
            info.checkUrl = intent.getBooleanExtra("decodeURL", true)
            info.title = intent.getStringExtra("title")
            info.hideActionBar = intent.getBooleanExtra("isHideActionBar", false)
            info.canRefresh = intent.getBooleanExtra("canRefresh", false)
        }

        // Trusted hosts get the login credentials appended, or a logout marker
        if (!TextUtils.isEmpty(info.url) && this.isAllowedHost(info.url!!)) {
            // Example: for a logged-in user, a URL ending "/a" gains
            // "?phone=…&token=…&btoken=…&customerInfoId=…", while "/a?x=1" gains the same data
            // after "&".
            if (UserSession.isLoggedIn(null)) {
                val userInfo = UserSession.getUserInfo(null)
                val userData =
                    "phone=" + userInfo.loginData.phone + "&token=" + userInfo.loginData.token + "&btoken=" + userInfo.loginData.btoken + "&customerInfoId=" + userInfo.loginData.customerInfoId
                if (info.url!!.contains("?")) {
                    info.url = info.url + "&" + userData
                } else {
                    info.url = info.url + "?" + userData
                }
            } else if (info.url!!.contains("?")) {
                info.url = info.url + "&logout=1"
            } else {
                info.url = info.url + "?logout=1"
            }

        }

    }

    /**
     * Characters up to space are trimmed from both ends. The scheme must be https, and the host
     * must equal a listed name ignoring case, so subdomains and http URLs return false.
     */
    private fun isAllowedHost(url: String): Boolean {
        val uri = Uri.parse(url.trim { it <= ' ' })
        val scheme = uri.scheme ?: return false
        if (!scheme.equals("https", ignoreCase = true)) {
            return false
        }
        val host = uri.host ?: return false
        val hostArr = arrayOf("portal.example", "partner.example")
        for (allowed in hostArr) {
            if (host.equals(allowed, ignoreCase = true)) {
                return true
            }
        }
        return false
    }

    fun shouldHideHeader(info: WebTransferInfo): Boolean {
        // && binds tighter than ||, so hideActionBar alone is enough; otherwise the URL must
        // contain hideAppHeader=1.
        return info.hideActionBar || !TextUtils.isEmpty(info.url) && info.url!!.contains("hideAppHeader=1")
    }

    fun applyZoomSettings(webView: WebView, transferInfo: WebTransferInfo) {
        if (transferInfo.isZoom) {
            val settings = webView.settings
            settings.builtInZoomControls = true
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        }
    }


    fun getNetworkType(): Int {
        val act = AppHolder.inst().getApplication() as Context
        // 0 means not connected. When connected, mobile is checked before Wi-Fi, giving 1, 2, or 3
        // for any other connection.
        var netType = 0
        if (NetworkUtil.isNetworkConnected(act)) {
            if (NetworkUtil.isMobileNetwork(act)) {
                netType = 1
            } else if (NetworkUtil.isWifiConnected(act)) {
                netType = 2
            } else {
                netType = 3
            }
        }

        return netType
    }

    // Opens PDF links in the hosted PDF viewer page
    fun openPdf(context: Context, url: String): Boolean {
        if (TextUtils.isEmpty(url)) {
            return false
        }
        if (url.contains(".pdf") || url.contains(".pdf?")) {
            var enUrl: String? = null
            try {
                // The whole trimmed URL is percent-encoded so it can be passed as the viewer
                // page's url query value.
                enUrl = URLEncoder.encode(url.trim { it <= ' ' }, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }

            if (TextUtils.isEmpty(enUrl)) {
                return false
            }

            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra(
                "url",
                "https://m.alsaria.com/static/plugins/nativeJs/pdfViewer/index.html?url=" + enUrl
            )
            intent.putExtra("isHideActionBar", url.trim { it <= ' ' }.contains("hideAppHeader=1"))
            intent.putExtra("isZoom", true)
            // The viewer opens with decodeURL false and zoom on. Its header is hidden only if the
            // original URL asked for that.
            intent.putExtra("decodeURL", false)
            context.startActivity(intent)
            // true tells shouldOverrideUrlLoading that the navigation is handled, so the WebView
            // does not load the PDF itself.
            return true
        }

        return false
    }

    fun logoutYouzan() {
        // Class.forName throws if the SDK class is absent, and the exception reaches the caller.
        val clazz = Class.forName("com.youzan.androidsdk.YouzanSDK")

        var method = clazz.getDeclaredMethod("isReady")
        method.isAccessible = true
        // Both methods are static, so null is passed as the receiver; userLogout runs only when
        // isReady returns true.
        val ret = method.invoke(null) as Boolean

        if (ret) {
            method = clazz.getDeclaredMethod("userLogout", Context::class.java)
            method.isAccessible = true
            method.invoke(null, AppHolder.inst().getApplication())
        }
    }

}
