/*
 * Saves an image sent by the web page into the gallery through ImageSaver. A network URL is
 * downloaded on OkHttp's queue and decoded in SaveImageCallback. Any other string is treated as
 * base64, has an optional PNG data-URI prefix stripped, and is decoded in place. The page gets an
 * answer only from the inline path, and only when decoding fails.
 */
package react.com.webview.kcweb

import android.graphics.BitmapFactory
import android.util.Base64
import android.webkit.URLUtil
import android.webkit.WebView

import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity

import com.lanvelor.mobiletour.base.foundation.bean.WebH5JsModel
import com.lanvelor.mobiletour.base.foundation.widget.imagegallery.ImageSaver

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * 保存图片到相册
 * imageUrl 为图片地址，或以 'data:image/png;base64,' 开头的 base64 数据
 */
@Keep
class SaveToGalleryCommand : BaseInterfaceCommand() {

    /**
     * Built the first time the network branch runs, then reused by every later download from this
     * command instance.
     */
    private val okHttpClient: OkHttpClient by lazy { OkHttpClient() }

    override fun execute(h5JsModel: WebH5JsModel, activity: FragmentActivity, webView: WebView, webTitleCallback: WebH5Listener) {
        // An http(s) URL is fetched asynchronously; anything else is treated as
        // inline base64 image data.
        if (URLUtil.isNetworkUrl(h5JsModel.parameter.imageUrl)) {
            okHttpClient.newCall(Request.Builder().url(h5JsModel.parameter.imageUrl).build()).enqueue(
                SaveImageCallback(activity))
        } else {
            h5JsModel.parameter?.imageUrl?.let {
                // The prefix is 22 characters long, so "data:image/png;base64,QUJD" leaves "QUJD".
                // Any other data-URI prefix reaches the decoder unchanged.
                val imageData = if (it.startsWith("data:image/png;base64,")) {
                    it.substring("data:image/png;base64,".length)
                } else {
                    it
                }

                // Malformed base64 throws IllegalArgumentException. The page then gets code -1 and
                // execute returns early.
                val imageByte: ByteArray = try {
                    Base64.decode(imageData, Base64.DEFAULT)
                } catch (e: IllegalArgumentException) {
                    respond(webView, h5JsModel.callBackId, null, -1, "图片保存失败")
                    return
                }
                // decodeByteArray returns null when the bytes are not an image Android can read,
                // and that case is also reported as -1.
                val bitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.size)
                if (bitmap != null) {
                    ImageSaver.saveBitmap(activity, bitmap, null, true)
                } else {
                    respond(webView, h5JsModel.callBackId, null, -1, "图片保存失败")
                }
            }
        }
    }

    /**
     * OkHttp runs enqueue callbacks on its worker thread, so ImageSaver.saveBitmap is called off
     * the main thread here.
     */
    class SaveImageCallback(private val activity: FragmentActivity) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            // 下载失败时不做处理
        }

        override fun onResponse(call: Call, response: Response) {
            // use closes the response and its body stream on every path. Non-2xx responses, empty
            // bodies and undecodable images are dropped without a reply to the page.
            response.use {
                if (it.isSuccessful) {
                    it.body()?.byteStream()?.let { inputStream ->
                        val photo = BitmapFactory.decodeStream(inputStream)
                        if (photo != null) ImageSaver.saveBitmap(activity, photo, null, true)
                    }
                }
            }
        }

    }

    override fun name(): String {
        return "saveToGallery"
    }
}
