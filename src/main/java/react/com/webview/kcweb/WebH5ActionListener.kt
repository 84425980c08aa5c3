/*
 * Adds URL-change, refresh, back-press and share events to the H5 listener.
 */
package react.com.webview.kcweb

/**
 * @desc H5事件交互接口2
 */

interface WebH5ActionListener : WebH5Listener {
    fun onUrlChanged(url: String?)
    fun onRefresh()
    fun onBackPressed()
    fun onShare()
}
