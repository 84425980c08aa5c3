/*
 * Drives a WebView for one start URL and passes its navigation, load and history events to an
 * optional WebH5ActionListener. Clicks to the start URL load in place, links containing "alsaria"
 * go to WebHelper.openPdf, and all other links go to WebViewUrlHandler. An offline non-local page,
 * or an error for the start URL, sets hasError and calls listener.onShare; nothing here sets
 * hasError back to false. Requests are answered from WebCacheManager when it has a stream.
 */
package react.com.webview.kcweb

import android.content.Context
import android.graphics.Bitmap
import android.net.http.SslError
import android.text.TextUtils
import android.webkit.SslErrorHandler
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.lanvelor.mobiletour.base.foundation.utils.comm.NetworkUtil
import react.com.webview.hybrid.utils.WebCacheManager

open class CustomWebViewClient(private val context: Context, private val originUrl: String, private val listener: WebH5ActionListener?) : WebViewClient() {
    private var blocked: Boolean = false

    var hasError: Boolean = false
        private set


    override fun onPageStarted(webView: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(webView, url, favicon)
        listener?.onUrlChanged(url)
    }

    override fun shouldOverrideUrlLoading(webView: WebView, url: String?): Boolean {
        // Returning true stops the WebView from loading the URL, so empty URLs are dropped.
        if (!blocked && !TextUtils.isEmpty(url)) {
            if (originUrl == url) {
                return false
            } else if (url!!.contains("alsaria")) {
                // If openPdf finds no ".pdf" in the URL, it returns false and the WebView loads
                // the link itself.
                return WebHelper.openPdf(context, url)
            } else {
                return WebViewUrlHandler.handleUrl(webView, url)
            }
        } else {
            return true
        }
    }

    override fun onPageFinished(webView: WebView?, url: String?) {
        super.onPageFinished(webView, url)

        var isLocalHtml5 = false
        if (!TextUtils.isEmpty(url) && url!!.startsWith("file://")) {
            isLocalHtml5 = true
        }

        listener?.onBackPressed()
        if (!NetworkUtil.isNetworkConnected(context) && !isLocalHtml5) {
            hasError = true
            listener?.onShare()
        }

        listener?.onRefresh()
    }

    override fun onReceivedError(
        webView: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        super.onReceivedError(webView, errorCode, description, failingUrl)
        handleLoadError(failingUrl, errorCode)
    }

    private fun handleLoadError(failingUrl: String?, errorCode: Int) {
        // Errors for subresources or other URLs are ignored; only an empty failing URL or the
        // start URL counts.
        if (TextUtils.isEmpty(failingUrl) || originUrl == failingUrl) {
            hasError = true
            listener?.onShare()
            // onBackPressed is called only for codes of zero or above, and the WebViewClient
            // ERROR_ constants are all negative.
            if (errorCode >= 0) {
                listener?.onBackPressed()
            }
        }
    }

    override fun doUpdateVisitedHistory(webView: WebView?, url: String, isReload: Boolean) {
        super.doUpdateVisitedHistory(webView, url, isReload)
        // Header toggling is skipped for m.alsaria pages, and their header state carries over.
        if (!url.contains("m.alsaria")) {
            if (url.contains("hideAppHeader=1")) {
                listener?.onInit()
            } else {
                listener?.onDestroy2()
            }
        }
    }


    override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
        var webResourceResponse: WebResourceResponse? = null
        val res =
            WebCacheManager.getCachedStream(context, url)
        if (res != null) {
            // This branch runs only when a cached stream exists, and the MIME type comes from the
            // same URL; on a miss, super returns null and the WebView fetches from the network.
            val mime = WebCacheManager.getMimeType(url!!)
            webResourceResponse = WebResourceResponse(mime, "UTF-8", res)
        } else {
            webResourceResponse = super.shouldInterceptRequest(view, url)
        }

        return webResourceResponse

    }


    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler, error: SslError?) {
        // Every SSL error cancels the load; no certificate is accepted here.
        handler.cancel()
    }
}
