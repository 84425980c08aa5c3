/*
 * Bridges JavaScript calls from a WebView to native commands, which are found once through
 * ServiceLoader and keyed by their name(). callHandler accepts only "jsCallNativeHandler" and
 * moves the work to the main thread. handleMessage checks the page origin, parses the JSON into
 * WebH5JsModel and runs the command matching its methodName.
 */
package react.com.webview.kcweb

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.ArrayMap
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.lanvelor.mobiletour.base.foundation.bean.WebH5JsModel
import com.lanvelor.mobiletour.base.foundation.network.GsonUtil
import java.util.ServiceLoader

class KcJsCallback(
    private val activity: FragmentActivity,
    private val webView: WebView,
    private val webTitleCallback: WebH5Listener,
    private val openedUrl: () -> String?
) {

    private val handler = Handler(Looper.getMainLooper())

    companion object {
        // Shared by every instance; if two loaded commands return the same name, the one loaded
        // later replaces the earlier.
        private val commands = ArrayMap<String, BaseInterfaceCommand>().apply {
            val serviceLoader = ServiceLoader.load(BaseInterfaceCommand::class.java)
            for (command in serviceLoader) {
                put(command.name(), command)
            }
        }

        fun getCommands(): ArrayMap<String, BaseInterfaceCommand> {
            return commands
        }
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    fun callHandler(method: String, params: String) {
        if ("jsCallNativeHandler" == method) {
            // JavascriptInterface calls arrive off the main thread, so posting keeps the
            // webView.url read and command execution on the main thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                handleMessage(params)
            } else {
                handler.post { handleMessage(params) }
            }
        }
    }

    private fun handleMessage(message: String) {
        // Only the site the screen was opened for may run native commands, not a page it links to.
        val opened = Uri.parse(openedUrl().orEmpty())
        val page = Uri.parse(webView.url.orEmpty())
        if (opened.scheme != page.scheme || opened.host != page.host) {
            return
        }
        val model: WebH5JsModel? =
            GsonUtil.fromJson<WebH5JsModel>(message, WebH5JsModel::class.java)
        if (null != model) {
            val methodName = model.methodName
            if (null != methodName) {
                // A methodName with no registered command is ignored without error.
                val command: BaseInterfaceCommand? = commands[methodName]
                command?.execute(model, activity, webView, webTitleCallback)
            }
        }
    }
}
