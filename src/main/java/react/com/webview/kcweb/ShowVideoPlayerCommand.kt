/*
 * Opens a native video player for a URL sent by the page. The page is answered with code 1 before
 * the player activity is looked up by class name at runtime. URLs containing "vr=1" go to the
 * panorama player and all others go to the regular one; both players receive the URL and title as
 * extras.
 */
package react.com.webview.kcweb

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView

import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity

import com.lanvelor.mobiletour.base.foundation.bean.WebH5JsModel

/**
 * 视频播放
 * url 中含 vr=1 时使用全景播放器
 */
@Keep
class ShowVideoPlayerCommand : BaseInterfaceCommand() {

    override fun execute(h5JsModel: WebH5JsModel, activity: FragmentActivity, webView: WebView,
                         webTitleCallback: WebH5Listener) {
        if (!TextUtils.isEmpty(h5JsModel.parameter.url)) {
            try {
                respond(webView, h5JsModel.callBackId, "", 1, "成功")

                val intent: Intent
                val url = h5JsModel.parameter.url

                // This is a plain substring test: "a.mp4?vr=1" matches, and so does "a.mp4?vr=12".
                if (url.contains("vr=1")) {
                    intent = Intent(activity, Class.forName(
                        "tv.danmaku.ijk.media.example.md360player4android.VideoPlayerActivity"))
                    // Only the panorama player also gets the URL as the intent's data Uri.
                    intent.data = Uri.parse(h5JsModel.parameter.url)
                } else {
                    intent = Intent(activity, Class.forName(
                        "tv.danmaku.ijk.media.example.activities.MediaActivity"))
                }

                intent.putExtra("videoPath", h5JsModel.parameter.url)
                intent.putExtra("videoTitle", h5JsModel.parameter.title)
                activity.startActivity(intent)

            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            }
        } else {
            // An empty or null url is reported to the page with code -1.
            respond(webView, h5JsModel.callBackId, null, -1, "url为空")
        }
    }

    override fun name(): String {
        return "yjyShowVideoPlayer"
    }
}
