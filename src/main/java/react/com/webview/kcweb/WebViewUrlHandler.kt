package react.com.webview.kcweb

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import react.com.webview.hybrid.utils.PayUrlHandler

object WebViewUrlHandler {
    /**
     * Set only by handleHybridScheme, so the following navigations can be checked as its redirect
     * or weixin jump.
     */
    private var pendingHelper: PayUrlHandler? = null
    fun handleUrl(webView: WebView, url: String): Boolean {
        val context = webView.context
        if (dialPhone(url, context)) return true
        if (url.startsWith("upwrp://")) return openAppScheme(url, webView.context)
        if (handleWeixinScheme(webView, url)) return true
        if (PayUrlHandler.isTenpayUrl(url)) return handleHybridScheme(url)
        // A redirect after a tenpay URL is answered by the helper's intercept setting, and the
        // helper is then dropped so it serves once.
        if (pendingHelper?.isRedirectUrl(url) == true) {
            return pendingHelper!!.isInterceptEnabled().also { pendingHelper = null }
        }
        pendingHelper = null // invalidate old pending helper
        return openAlipay(url, webView.context)
    }

    /**
     * 打电话协议，打开系统拨号面板
     */
    private fun dialPhone(url:String, context: Context): Boolean {
        val uri = Uri.parse(url)
        // Case-sensitive scheme match: tel:10086 opens the dialer, while TEL:10086 falls through
        // to the later checks.
        if (TEL == uri.scheme) {
            val dialIntent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
            context.startActivity(dialIntent)
            return true
        }
        return false
    }

    /**
     * 打开应用协议
     * @param url
     * @param context
     * @return
     */
    private fun openAppScheme(url: String, context: Context): Boolean {
        // A failure to start an activity, such as no app handling the scheme, yields false so the
        // WebView receives the URL.
        try {
            if (!TextUtils.isEmpty(url) && url.startsWith("upwrp://")) {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                return true
            }
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * 处理微信的跳转协议
     * @param view
     * @param url
     * @return true表明拦截成功
     */
    private fun handleWeixinScheme(view: WebView, url: String): Boolean {
        if (pendingHelper?.isWeixinScheme(url) == true) {
            pendingHelper?.openExternalUrl(view, url)
            return true
        } else {
            val lowerCaseUrl = url.lowercase()
            if (lowerCaseUrl.startsWith(WEIXIN_SCHEME)) {
                if (view.canGoBack()) {
                    view.goBack()
                }
                return true
            }
        }
        return false
    }

    /**
     * 处理H5支付跳转协议
     * @param url
     * @return
     */
    private fun handleHybridScheme(url: String): Boolean {
        if (PayUrlHandler.isTenpayUrl(url)) {
            // A fresh helper replaces any earlier one, and its onUrlLoaded result becomes the
            // intercept decision.
            pendingHelper = PayUrlHandler()
            return pendingHelper!!.onUrlLoaded(url)
        }
        return false
    }

    /**
     * 打开支付宝支付协议
     * @param url
     * @param context
     * @return
     */
    private fun openAlipay(url: String, context: Context):Boolean {
        // Any other URL returns false, the last default in handleUrl, so the WebView loads it.
        if (!url.startsWith("alipays:") && !url.startsWith("alipay")) {
            return false
        }
        try {
            var intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            context.startActivity(intent)
        } catch (e: Exception) {
            // When no app can open the URL, an install prompt is shown instead; the URL still
            // counts as handled.
            AlertDialog.Builder(context).setMessage("未检测到支付宝客户端，请安装后重试。")
                .setPositiveButton("立即安装", AlipayInstallListener(context))
                .setNegativeButton("取消", null).show()
        }
        return true
    }


    private class AlipayInstallListener(private val context: Context) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            var uri = Uri.parse("https://d.alipay.com")
            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
    }

    private const val WEIXIN_SCHEME = "weixin://"
    private const val TEL = "tel"
}
