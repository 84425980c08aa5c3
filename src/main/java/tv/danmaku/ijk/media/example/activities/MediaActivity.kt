/*
 * Plays one video whose path and title arrive as intent extras, and lets network speed decide
 * whether playback starts, with overlay layouts for loading, slow network and errors. onCreate
 * connects the player, a connectivity watcher and the button handlers, and setupShareViews adds a
 * sliding share panel. Lifecycle callbacks and share results resume playback only when no error
 * overlay is shown and the network is fast. exitRequested tells onDestroy whether to keep
 * background play or fully release the player. Track selection calls are passed straight to the
 * video view.
 */
package tv.danmaku.ijk.media.example.activities

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorListenerAdapter

import com.welrilor.yhb.wxapi.WXAction
import com.lanvelor.mobiletour.base.foundation.bean.ShareData
import com.lanvelor.mobiletour.base.foundation.utils.comm.NetworkWatcher
import com.lanvelor.mobiletour.base.foundation.utils.comm.NetworkUtil
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil
import com.lanvelor.mobiletour.base.foundation.utils.logutils.ToastUtils
import com.lanvelor.mobiletour.share.ShareListener
import com.lanvelor.mobiletour.share.ShareWhich

import kotlinx.android.synthetic.main.media_layout.*

import tv.danmaku.ijk.media.example.R
import tv.danmaku.ijk.media.example.util.NetworkHelper
import tv.danmaku.ijk.media.example.fragments.TracksFragment
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.misc.ITrackInfo

class MediaActivity : AppCompatActivity(), ShareListener, TracksFragment.TrackCallback {

    private var videoTitle: String? = null
    private var videoPath: String? = null

    /**
     * Becomes true only through the stop button or back press; onDestroy reads it to choose full
     * release over background play.
     */
    private var exitRequested: Boolean = false

    companion object {

        /**
         * The extra keys must match the ones onCreate reads. A null path or title is stored as
         * null and read back as null.
         */
        fun createIntent(context: Context?, videoPath: String?, videoTitle: String?) =
            Intent(context, MediaActivity::class.java).apply {
                putExtra("videoPath", videoPath)
                putExtra("videoTitle", videoTitle)
            }

        fun start(context: Context, videoPath: String?, videoTitle: String?) {
            context.startActivity(createIntent(context, videoPath, videoTitle))
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.media_layout)

        videoTitle = intent.getStringExtra("videoTitle")
        videoPath = intent.getStringExtra("videoPath")

        // The title may still be null here; the default title set later in setupShareViews applies
        // only to the share payload.
        media_controller.setTitle(videoTitle)
        video_view.setMediaController(media_controller)

        // 首先判断当前网络连接情况
        if (NetworkUtil.isNetworkConnected(this)) {
            // With no connection neither branch runs and no path is set, so the watcher's
            // available callback must load the source later.
            if (NetworkHelper.isFastNetwork(this)) {
                video_view.videoPath = videoPath
                video_view.start()
            } else {
                // On a slow network the path is left unset on purpose; continue_play and the
                // available callback find it empty and set it then, showing loading_layout.
                media_controller.setPlayIcon()
                video_view.pause()
                loading_layout.visibility = View.GONE
                net_change_layout.visibility = View.VISIBLE
            }
        }

        // 分享按下动画等
        setupShareViews()

        // 监听网络变化
        NetworkWatcher(false).observeConnectivity(
            MediaActivity::class.java.simpleName,
            this,
            {
                // Available
                error_layout.visibility = View.GONE
                // The error overlay is cleared first. On a fast network the path is set only if it
                // is still empty, so an already loaded source is resumed rather than reset. A slow
                // network pauses and asks the user through net_change_layout.
                if (NetworkHelper.isFastNetwork(this)) {
                    // WiFi网络等 可正常播放
                    net_change_layout.visibility = View.GONE
                    if (TextUtils.isEmpty(video_view.videoPath)) {
                        // 设置视频地址
                        loading_layout.visibility = View.VISIBLE
                        video_view.videoPath = videoPath
                    }
                    video_view.start()
                } else {
                    video_view.pause()
                    net_change_layout.visibility = View.VISIBLE
                }
            },
            {
                // Error
                showNetError()
            })

        // 停止播放
        stop_play.setOnClickListener {
            // Marks an explicit exit so onDestroy stops and releases the player.
            exitRequested = true
            finish()
        }

        // 继续播放
        continue_play.setOnClickListener {
            // 重新设置
            if (TextUtils.isEmpty(video_view.videoPath)) {
                // Same lazy source setup as the available callback, needed when onCreate skipped
                // it because the network was slow.
                loading_layout.visibility = View.VISIBLE
                video_view.videoPath = videoPath
            }
            net_change_layout.visibility = View.GONE
            video_view.start()
        }

        // Returning true marks the event as handled; the first rendered frame hides the loading
        // overlay and shows the logo.
        video_view.setOnInfoListener { _, what, _ ->
            if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                loading_layout.visibility = View.GONE
                sx_logo.visibility = View.VISIBLE
            }
            true
        }

        video_view.setOnErrorListener { _, _, _ ->
            loading_layout.visibility = View.GONE
            // While connected, the failure is shown as a problem with this video, with no icon.
            // While offline only the loading overlay is hidden, and the watcher's error callback
            // shows the network message. Returning true marks the error as handled.
            if (NetworkUtil.isNetworkConnected(this)) {
                error_view.text = "抱歉，该视频调整中，去看看其他视频吧"
                error_view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                error_layout.visibility = View.VISIBLE
                media_controller.show()
            }
            true
        }

        error_layout.setOnClickListener {
            media_controller.show()
        }
    }

    /**
     * 网络错误显示
     */
    private fun showNetError() {
        video_view.pause()
        loading_layout.visibility = View.GONE
        error_view.text = "网络异常，请检查您的网络"
        error_view.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.net_exception_ic, 0, 0)
        error_layout.visibility = View.VISIBLE
        media_controller.show(0)
    }


    private fun setupShareViews() {
        // These locals are captured by every listener below. Each click sets them before the
        // shared animator starts, and onAnimationEnd reads them. copyClicked true (background,
        // cancel or copy) lets playback resume. False (opening the panel or a WeChat share) keeps
        // the video paused.
        var shareShown = false
        var copyClicked = false
        val shareAnimator = ViewCompat.animate(share_layout)
            .withLayer()
            .setDuration(300)
            .setListener(object : ViewPropertyAnimatorListenerAdapter() {
                // Runs after both the open and the close animation. The background is hidden only
                // on close, and copyClicked is reset after every run.
                override fun onAnimationEnd(view: View) {
                    if (!shareShown) {
                        share_bg.visibility = View.GONE
                    }
                    if (copyClicked) {
                        // 还原状态
                        if (error_layout.visibility != View.VISIBLE && NetworkHelper.isFastNetwork(this@MediaActivity)) {
                            net_change_layout.visibility = View.GONE
                            video_view.start()
                        } else {
                            video_view.pause()
                        }
                    } else {
                        video_view.pause()
                    }
                    copyClicked = false
                }
            })

        // 取消事件
        share_bg.setOnClickListener {
            shareShown = false
            copyClicked = true
            // 分享位移回复
            shareAnimator.translationX(0f).start()
        }

        // 取消分享
        cancel_view.setOnClickListener {
            shareShown = false
            copyClicked = true
            // 分享位移回复
            shareAnimator.translationX(0f).start()
        }

        // 拦截点击事件
        share_layout.setOnClickListener(null)

        // 点击分享
        media_controller.shareButton.setOnClickListener {
            // The background is shown first so that a tap outside the panel closes it. The panel
            // then slides left by 208 dp, converted to pixels.
            share_bg.visibility = View.VISIBLE
            copyClicked = false
            shareShown = true
            video_view.suspendPlayback()
            // 分享位移
            shareAnimator.translationX(-SystemUtil.dpToPx(208).toFloat()).start()
        }

        // The default title reaches only the share data, because the controller title was already
        // set in onCreate.
        videoTitle = if (TextUtils.isEmpty(videoTitle)) "游湖北" else videoTitle

        wx_tv.setOnClickListener {
            shareShown = false
            copyClicked = false
            // 分享位移回复
            shareAnimator.translationX(0f).start()
            // 暂停视频
            video_view.pause()

            // The activity is passed as the ShareListener, so onComplete or onCancel decides
            // whether to resume after the share. The raw video path is sent as the URL.
            WXAction(this).share(
                ShareWhich.ShareWeixin,
                ShareData.ShareDataBuilder()
                    .setTitle(videoTitle)
                    .setContent("")
                    .setProductUrl(videoPath)
                    .build(),
                this
            )
        }

        wx_py_tv.setOnClickListener {
            shareShown = false
            copyClicked = false
            // 分享位移回复
            shareAnimator.translationX(0f).start()
            // 暂停视频
            video_view.pause()
            WXAction(this).share(
                ShareWhich.ShareWeixinTimeLine,
                ShareData.ShareDataBuilder()
                    .setTitle(videoTitle)
                    .setContent("")
                    .setProductUrl(videoPath)
                    .build(),
                this
            )
        }

        // copyClicked true means the video can resume when the close animation ends, unlike the
        // WeChat buttons.
        copy_tv.setOnClickListener {
            shareShown = false
            copyClicked = true
            // 分享位移回复
            shareAnimator.translationX(0f).start()
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("Label", videoPath)
            clipboard.setPrimaryClip(clip)
            ToastUtils.showSuccessToast(this@MediaActivity, "已复制链接")
        }
    }

    override fun onBackPressed() {
        // Set before finishing so that onDestroy treats this as an explicit exit.
        exitRequested = true
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        video_view.pause()
    }

    override fun onResume() {
        super.onResume()

        // Otherwise the video stays paused from onPause, and the overlays keep their state.
        if (error_layout.visibility != View.VISIBLE && NetworkHelper.isFastNetwork(this)) {
            net_change_layout.visibility = View.GONE
            video_view.start()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Background play is kept only when the activity is destroyed without the stop button or
        // back press. Otherwise playback is stopped, the player is released and background play is
        // stopped.
        if (!exitRequested && video_view.isBackgroundPlayEnabled()) {
            video_view.enterBackground()
        } else {
            video_view.stopPlayback()
            video_view.release(true)
            video_view.stopBackgroundPlay()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // While the share panel is open, back closes it through the same click as share_bg, and
        // returning true keeps the activity open.
        if (keyCode == KeyEvent.KEYCODE_BACK && share_bg.visibility == View.VISIBLE) {
            share_bg.performClick()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The track callbacks pass their calls to the video view unchanged.
     */
    override fun selectTrack(trackIndex: Int) {
        video_view.selectTrack(trackIndex)
    }

    override fun getTrackInfo(): Array<ITrackInfo> {
        return video_view.trackInfo
    }

    override fun getSelectedTrack(trackType: Int) = video_view.getSelectedTrack(trackType)

    override fun deselectTrack(trackIndex: Int) {
        video_view.deselectTrack(trackIndex)
    }

    /**
     * Both share results use the same resume rule as onResume, since the WeChat buttons left the
     * video paused.
     */
    override fun onComplete() {
        if (error_layout.visibility != View.VISIBLE && NetworkHelper.isFastNetwork(this)) {
            net_change_layout.visibility = View.GONE
            video_view.start()
        }
    }

    override fun onCancel() {
        if (error_layout.visibility != View.VISIBLE && NetworkHelper.isFastNetwork(this)) {
            net_change_layout.visibility = View.GONE
            video_view.start()
        }
    }
}
