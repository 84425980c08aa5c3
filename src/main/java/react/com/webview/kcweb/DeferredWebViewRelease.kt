package react.com.webview.kcweb

import android.os.Build

class DeferredWebViewRelease(private val webView: BaseWebView, private val fragment: KcWebFragment) : Runnable {
    override fun run() {
        if (Build.VERSION.SDK_INT >= 17 && !fragment.hostActivity.isDestroyed) {
            fragment.releaseWebView(webView)
        }
    }
}
