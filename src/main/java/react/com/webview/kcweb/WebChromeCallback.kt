/*
 * Declares callbacks for page load progress, file chooser requests and received page titles.
 */
package react.com.webview.kcweb

import android.net.Uri
import android.webkit.ValueCallback

interface WebChromeCallback {

    fun onProgressChanged(newProgress: Int)

    fun onFileChooser(filePathCallback: ValueCallback<Array<Uri>>?)

    fun onTitleReceived(title: String?)

}
