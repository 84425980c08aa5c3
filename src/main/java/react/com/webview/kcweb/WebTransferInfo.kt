/*
 * Mutable carrier of a page's URL, title and display flags; every field has a default, so callers
 * set only what they need.
 */
package react.com.webview.kcweb

data class WebTransferInfo(
    var homeResId: Int = 0,
    var title: String? = null,
    var url: String? = null,
    var isZoom: Boolean = false,
    var checkUrl: Boolean = true,
    var hideActionBar: Boolean = false,
    var canRefresh: Boolean = false,
    var fromHomePage2: Boolean = false,
)
