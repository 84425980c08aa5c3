/*
 * Posted task that releases a web view through its fragment, skipped below API 17 or once the host
 * activity is destroyed.
 */
package react.com.webview.kcweb

import android.os.Build

class DeferredWebViewRelease(private val webView: BaseWebView, private val fragment: KcWebFragment) : Runnable {
    override fun run() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !fragment.hostActivity.isDestroyed) {
            fragment.releaseWebView(webView)
        }
    }
}
