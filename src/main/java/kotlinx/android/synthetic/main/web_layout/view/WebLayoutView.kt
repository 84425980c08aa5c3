// The web_layout view accessors that the retired kotlin-android-extensions plugin generated.
package kotlinx.android.synthetic.main.web_layout.view

import android.view.View
import android.widget.ProgressBar
import com.lanvelor.mobiletour.base.foundation.widget.layout.LoadingLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import react.com.webview.R
import react.com.webview.kcweb.BaseWebView

/**
 * Each accessor searches only the receiver view and its descendants, so it must be called on the
 * inflated web_layout root or on a view that contains it. The lookup repeats on every read.
 */
val View.webView: BaseWebView get() = findViewById(R.id.webView)
val View.refresh_layout: SmartRefreshLayout get() = findViewById(R.id.refresh_layout)
val View.error_layout: View get() = findViewById(R.id.error_layout)
val View.retry: View get() = findViewById(R.id.retry)
val View.loading_layout: LoadingLayout get() = findViewById(R.id.loading_layout)
val View.topLoadingProcess: ProgressBar get() = findViewById(R.id.topLoadingProcess)
