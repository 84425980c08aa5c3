package react.com.webview.kcweb

import android.view.View
import com.scwang.smart.refresh.layout.a.f
import com.scwang.smart.refresh.layout.b.g
import kotlinx.android.synthetic.main.web_layout.view.*

class RefreshListener(private val webLayout: View) : g {
    override fun a_(refreshLayout: f) {
        webLayout.webView.reload()
    }
}
