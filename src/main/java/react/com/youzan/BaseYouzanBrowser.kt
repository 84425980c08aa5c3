/*
 * YouzanBrowser subclass that logs each javascript: URL and runs it through evaluateJavascript on
 * KitKat and later, while every other URL, and such URLs on older devices, use the normal loadUrl
 * path.
 */
package react.com.youzan

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.webkit.URLUtil
import com.lanvelor.mobiletour.base.foundation.utils.logutils.AppLogger
import com.youzan.androidsdk.basic.YouzanBrowser

class BaseYouzanBrowser(context: Context, attrs: AttributeSet?) : YouzanBrowser(context, attrs) {
    override fun loadUrl(url: String?) {
        if (URLUtil.isJavaScriptUrl(url)) {
            AppLogger.logInfo("Youzan load js: $url")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // The null callback means the script's result is discarded.
                evaluateJavascript(url, null)
            } else {
                super.loadUrl(url)
            }
        } else {
            super.loadUrl(url)
        }
    }
}
