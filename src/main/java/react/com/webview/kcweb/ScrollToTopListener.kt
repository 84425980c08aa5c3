/*
 * Click listener that scrolls the layout's web view to the top and posts true on the to_page1 bus
 * channel for its observers.
 */
package react.com.webview.kcweb

import android.view.View
import com.lanvelor.mobiletour.base.foundation.utils.comm.LiveDataBus
import kotlinx.android.synthetic.main.web_layout.view.*

class ScrollToTopListener(private val webLayout: View) : View.OnClickListener {
    override fun onClick(it: View) {
        webLayout.webView.scrollTo(0, 0)
        LiveDataBus.getChannel("to_page1").value = true
    }
}
