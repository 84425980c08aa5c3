/*
 * Pull-to-refresh listener that reloads the web view found in the given layout; it does not end
 * the refresh indicator itself.
 */
package react.com.webview.kcweb

import android.view.View
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.web_layout.view.*

class RefreshListener(private val webLayout: View) : OnRefreshListener {
    override fun onRefresh(refreshLayout: RefreshLayout) {
        webLayout.webView.reload()
    }
}
