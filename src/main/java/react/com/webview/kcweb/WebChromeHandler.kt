/*
 * Forwards page titles, load progress and file-chooser requests to an optional WebChromeCallback.
 * JavaScript alert and confirm calls are shown as native AlertDialogs. Each dialog holds its
 * JsResult and releases it from a button listener, so the page's script waits until the user taps
 * a button.
 */
package react.com.webview.kcweb

import android.content.DialogInterface
import android.net.Uri
import android.text.TextUtils
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog

open class WebChromeHandler(private val listener: WebChromeCallback?) : WebChromeClient() {

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        // Titles containing "yjy" or "alsaria" are not passed on, so the host keeps its previous
        // title.
        if (!TextUtils.isEmpty(title) && !title!!.contains("yjy") && !title.contains("alsaria")) {
            listener?.onTitleReceived(title)
        }
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        listener?.onProgressChanged(newProgress)
    }


    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        // Returning true tells the WebView the chooser is handled, so filePathCallback must later
        // receive a value before another chooser can open.
        listener?.onFileChooser(filePathCallback)
        return true
    }

    override fun onJsAlert(
        view: WebView,
        url: String?,
        message: String?,
        result: JsResult
    ): Boolean {
        AlertDialog.Builder(view.context).setTitle("温馨提示")
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton("确定", JsAlertOkListener(result))
            .create()
            .show()
        return true
    }

    override fun onJsConfirm(
        view: WebView,
        url: String?,
        message: String?,
        result: JsResult
    ): Boolean {
        AlertDialog.Builder(view.context)
            .setTitle("温馨提示")
            .setMessage(message)
            .setCancelable(false)
            .setNegativeButton("取消", JsConfirmCancelListener(result))
            .setPositiveButton("确定", JsConfirmOkListener(result))
            .create()
            .show()
        return true
    }

    /**
     * An alert only needs acknowledging, so OK resolves it with confirm(), the same as the confirm
     * dialog's OK.
     */
    private class JsAlertOkListener(private val result: JsResult) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            result.confirm()
        }
    }

    private class JsConfirmOkListener(private val result: JsResult) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            result.confirm()
        }
    }

    private class JsConfirmCancelListener(private val result: JsResult) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            result.cancel()
        }
    }
}
