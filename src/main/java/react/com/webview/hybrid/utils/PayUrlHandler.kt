/*
 * Keeps one payment flow's state between calls from the WebView's URL handling. onUrlLoaded notes
 * each payment page's return address, isRedirectUrl recognises it later, and openExternalUrl hands
 * weixin links to another app. interceptEnabled turns true only when that hand-off throws, and
 * nothing here turns it back to false.
 */
package react.com.webview.hybrid.utils

import android.content.Intent
import android.net.Uri
import android.webkit.WebView

/**
 * One WeChat H5 payment (a wx.tenpay.com page): remembers where the payment page returns to, and
 * opens the weixin:// link it leads to in the WeChat app. When WeChat cannot be opened, the
 * return page is not loaded, so the user stays on the order page.
 */
class PayUrlHandler {
    private var redirectUrl: String? = null
    private var interceptEnabled = false

    /** The tenpay page itself loads in the WebView; only its redirect_url is noted. */
    fun onUrlLoaded(url: String): Boolean {
        // Each payment page replaces the earlier value; a page without redirect_url sets null, and
        // then isRedirectUrl matches nothing.
        redirectUrl = Uri.parse(url).getQueryParameter("redirect_url")
        return false
    }

    fun isRedirectUrl(url: String): Boolean = redirectUrl != null && url.startsWith(redirectUrl!!)

    fun isInterceptEnabled(): Boolean = interceptEnabled

    fun isWeixinScheme(url: String): Boolean = url.lowercase().startsWith("weixin://")

    fun openExternalUrl(webView: WebView, url: String) {
        try {
            webView.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            interceptEnabled = true
        }
    }

    companion object {
        @JvmStatic
        fun isTenpayUrl(url: String): Boolean {
            val host = Uri.parse(url).host ?: return false
            return host == "wx.tenpay.com" || host.endsWith(".tenpay.com")
        }
    }
}
