/*
 * A singleton of view helpers whose @JvmStatic methods are also static methods, each taking a view
 * and its bound values. The three header helpers switch content and style on the same isLogin flag
 * and read the stored user info only when it is true. The two video helpers turn a state number
 * into player lifecycle calls and, once enabled, choose the header video source.
 */
package react.com.mine

import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.TypedValue
import android.widget.ImageView
import android.widget.TextView
import com.alsaria.android.imageloader.ImageLoader
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil
import com.lanvelor.mobiletour.base.foundation.utils.comm.UserSession
import react.com.mine.widget.CircleImageView
import tv.danmaku.ijk.media.example.widget.media.player.IjkPlayerView
import java.io.File

/**
 * What mine_layout's bindings do with the view model's values: the header by login state and the
 * header video.
 */
object MineBindingAdapters {

    @JvmStatic
    fun bindHelloText(view: TextView, isLogin: Boolean) {
        view.text = if (isLogin) "您好！" else "登录/注册"
        // The hello and tel lines swap styles. Logged out, the hello line is bold at 18dip and the
        // tel line plain at 14dip; logged in, the reverse.
        view.paint.isFakeBoldText = !isLogin
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, if (isLogin) 14f else 18f)
    }

    /** Logged in: the nickname, else the phone masked as 138****5678. */
    @JvmStatic
    fun bindTelText(view: TextView, isLogin: Boolean) {
        if (isLogin) {
            val loginData = UserSession.getUserInfo(view.context).loginData
            val phone = loginData.phone ?: ""
            view.text = when {
                !TextUtils.isEmpty(loginData.nickName) -> loginData.nickName
                // Phones of 7 characters or fewer are shown whole. Longer ones keep the first
                // three and everything from the eighth on, e.g. 12345678 becomes 123****8.
                phone.length > 7 -> phone.substring(0, 3) + "****" + phone.substring(7)
                else -> phone
            }
        } else {
            view.text = "更多精彩内容！"
        }
        view.paint.isFakeBoldText = isLogin
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, if (isLogin) 18f else 14f)
    }

    @JvmStatic
    fun bindAvatar(view: CircleImageView, isLogin: Boolean) {
        view.setHandleBitmap(isLogin)
        if (isLogin) {
            ImageLoader.load(UserSession.getUserInfo(view.context).loginData.headUrl, view, R.drawable.mine_default_avatar)
        } else {
            view.setImageBitmap(BitmapFactory.decodeResource(view.resources, R.drawable.mine_default_avatar))
        }
    }

    /** 0 resumes, 1 pauses, 2 releases the header video. */
    @JvmStatic
    fun bindVideoState(view: IjkPlayerView, state: Int) {
        // Any other state value leaves the player untouched.
        when (state) {
            0 -> view.onResume()
            1 -> view.onPause()
            2 -> view.onDestroy()
        }
    }

    /** Starts the header video (the copy HomeFragment made, else the bundled one) under its cover. */
    @JvmStatic
    fun bindPlayerForeground(view: IjkPlayerView, foreground: ImageView, enabled: Boolean) {
        if (!enabled) {
            return
        }
        view.setOptions(true, true, foreground)
        // The file name carries the version code, e.g. 42 gives mine42.mp4, so a copy left from
        // another version is ignored.
        val videoFile = File(view.context.filesDir, "mine${SystemUtil.getVersionCode()}.mp4")
        if (videoFile.exists()) {
            view.initSetting("file://${videoFile.absolutePath}")
        } else {
            view.rawId = R.raw.mine
        }
    }
}
