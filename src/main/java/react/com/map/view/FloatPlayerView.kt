/*
 * Floating audio player shown over a Baidu map. It marks the current item's position with a single
 * marker, plays that item's audio through one MediaPlayer held by this view, and drives a progress
 * view and a play/pause/loading button. switchItem takes a new item: it tears down the previous
 * player, builds a new one from a cached file or the item's voiceGuide URL, and reports state
 * changes through the caller's callback. Once the player is prepared, updatePlayback keeps polling
 * through progressUpdater while playState is 2. Detaching from the window cancels polling and
 * releases the player.
 */
package react.com.map.view

import android.animation.ObjectAnimator
import android.content.Context
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.Overlay
import com.baidu.mapapi.model.LatLng
import com.lanvelor.mobiletour.base.foundation.utils.logutils.AppLogger
import com.lanvelor.mobiletour.base.foundation.utils.logutils.ToastUtils
import com.lanvelor.mobiletour.base.foundation.widget.ui.PlaybackProgressView

import java.io.File

import kotlin.math.min

import react.com.map.R
import react.com.map.bean.MapResultItem

/**
 * 浮窗播放显示
 *
 */
class FloatPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    private var player: MediaPlayer? = null
    private var marker: Overlay? = null
    /**
     * Reads currentItem when it runs, not when posted, so polling follows whichever item is
     * current and stops once that item's playState is no longer 2.
     */
    private val progressUpdater = Runnable {
        updatePlayback(currentItem, true)
    }
    private var currentItem: MapResultItem? = null
    private var stateAnimator: ObjectAnimator? = null
    /**
     * Spins the state icon during loading: one full turn per 1000 ms, linear, repeating until
     * setState ends it.
     */
    private val rotationAnimator: ObjectAnimator

    init {
        View.inflate(context, R.layout.float_player_view, this)
        // setOnClickListener marks the view clickable even with a null listener, so taps on the
        // player are consumed instead of reaching the map beneath.
        setOnClickListener(null)
        findViewById<ImageView>(R.id.close_view).setOnClickListener { visibility = View.GONE }
        rotationAnimator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.state_view), "rotation", 0f, 360f).apply {
            duration = 1000
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
        }
    }

    /**
     * Removing the old overlay before adding the new one keeps at most one marker on the map; a
     * null item leaves the marker and player untouched.
     */
    fun showItem(item: MapResultItem?, baiduMap: BaiduMap, startPlay: Boolean) {
        if (visibility == View.GONE) {
            visibility = View.VISIBLE
        }
        item?.let { result ->
            marker?.remove()
            marker = baiduMap.addOverlay(
                MarkerOptions()
                    .position(LatLng(result.lat, result.lng))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_voice))
            )

            if (startPlay) {
                if (result.playState == 2) {
                    player?.start()
                } else {
                    player?.pause()
                }
            }
        }

        updatePlayback(item, startPlay)
    }

    private fun updatePlayback(item: MapResultItem?, startPlay: Boolean) {
        item ?: return
        if (!startPlay) {
            return
        }
        val mediaPlayer = player ?: return
        // audioDuration is only set in the prepared listener, so zero here means prepareAsync has
        // not finished yet.
        if (item.audioDuration <= 0) {
            return // 异步的情况，可能没有准备好
        }

        // Int divided by Float gives a fraction, e.g. position 30000 ms of 120000 ms gives 0.25.
        val p = mediaPlayer.currentPosition / item.audioDuration
        // Next poll delay in ms, capped at 50: with 20 ms left it is 20, otherwise 50.
        val interval = min(item.audioDuration - mediaPlayer.currentPosition, 50F).toLong()

        findViewById<PlaybackProgressView>(R.id.progress_view).apply {
            setLogoPath(item.imgUrl)
            setProgress(p)
        }

        if (item.playState == 2) {
            if (!mediaPlayer.isPlaying) {
                mediaPlayer.start()
            }
            // 轮询保持进度
            handler.postDelayed(progressUpdater, interval)
        }
    }

    /**
     * 切换
     */
    fun switchItem(product: MapResultItem, callback: (item: MapResultItem, isPlay: Boolean) -> Unit): MapResultItem? {
        // currentItem is assigned only after startPlayback, so the reset inside startPlayback
        // still applies to the old item; the old item is returned so the caller can refresh it.
        val old = currentItem
        if (currentItem != product) {
            // 切换了
            currentItem?.playState = 0
            startPlayback(product, callback)
            currentItem = product
        }
        return old
    }

    /**
     * 开始播放
     * playState：0 初始，1 加载中，2 播放中，3 失败
     */
    private fun startPlayback(item: MapResultItem, callback: (item: MapResultItem, isPlay: Boolean) -> Unit) {
        //播放音频
        player?.run {
            // stop throws IllegalStateException while preparing or after an error; reset and
            // release still run.
            try {
                stop()
            } catch (e: IllegalStateException) {
                // 准备中或出错时不能 stop，reset 会处理
            }
            reset()
            release()
        }
        currentItem?.playState = 0
        // A fresh player per item; isLooping makes the audio repeat instead of completing.
        MediaPlayer().apply {
            player = this
            isLooping = true

            val file = findCachedAudio(item)
            if (file != null && file.exists()) {
                //2.1、文件缓存存在，设置文件播放路径
                AppLogger.logInfo("音频文件来自本地缓存${file.absolutePath}")
                setDataSource(file.absolutePath)
            } else {
                //2.2、文件缓存不存在，设置网络播放路径
                setDataSource(item.voiceGuide)
            }

            // Loading state is reported with isPlay false before the asynchronous prepare starts.
            item.playState = 1
            callback(item, false)

            setOnPreparedListener {
                // duration is in ms; storing it lets updatePlayback compute progress.
                item.audioDuration = it.duration.toFloat()
                item.playState = 2
                player!!.start()

                stateAnimator?.end()
                callback(item, true)
            }
            setOnErrorListener { _, _, _ ->
                item.playState = 3
                ToastUtils.showFailToast(context, "播放音频失败，请重试")
                callback(item, false)
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // a completion listener.
                true
            }
            // Returns at once; one of the two listeners above fires later on the main thread.
            prepareAsync()
        }
    }

    /**
     * 找到缓存的音频文件
     */
    private fun findCachedAudio(item: MapResultItem) : File? {
        // Loads the cache manager by class name and calls its getAudioCacheFile(Context, String)
        // through its first declared constructor; if the class or method is absent these
        // reflective calls throw, and a non-File result becomes null.
        val classWebCacheManager = Class.forName("react.com.webview.hybrid.utils.WebCacheManager")
        val construct = classWebCacheManager.declaredConstructors[0]
        construct.isAccessible = true
        val hybridManagerClassObj = construct.newInstance()
        val method = classWebCacheManager.getDeclaredMethod("getAudioCacheFile", Context::class.java, String::class.java)
        method.isAccessible = true
        return method.invoke(hybridManagerClassObj, context, item.voiceGuide) as? File
    }

    /**
     * 状态：0 暂停，1 加载中，2 播放中
     */
    fun setState(state: Int, callback : (Int) -> Unit) {
        val closeButton = findViewById<ImageView>(R.id.close_view)
        closeButton.visibility = View.VISIBLE
        // Tapping the button in state 2 switches to 0 and back: each click updates the icon first,
        // then passes the new state to the callback. State 1 removes the click listener while
        // loading.
        when (state) {
            1 -> {
                findViewById<ImageView>(R.id.state_view).setImageResource(R.drawable.play_loading)
                rotationAnimator.start()
                findViewById<ImageView>(R.id.state_view).setOnClickListener(null)
            }
            2 -> {
                if (rotationAnimator.isRunning) {
                    rotationAnimator.end()
                }
                findViewById<ImageView>(R.id.state_view).setImageResource(R.drawable.map_floating_pause)
                findViewById<ImageView>(R.id.state_view).setOnClickListener {
                    setState(0, callback)
                    callback(0)
                }
                // The close button is hidden only while playing.
                closeButton.visibility = View.GONE
            }
            0 -> {
                if (rotationAnimator.isRunning) {
                    rotationAnimator.end()
                }
                findViewById<ImageView>(R.id.state_view).setImageResource(R.drawable.icon_map_floating_play)
                findViewById<ImageView>(R.id.state_view).setOnClickListener {
                    setState(2, callback)
                    callback(2)
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels the pending poll so it cannot touch the player released below.
        removeCallbacks(progressUpdater)
        player?.run {
            try {
                stop()
            } catch (e: IllegalStateException) {
                // 准备中或出错时不能 stop，reset 会处理
            }
            reset()
            release()
        }
        // 已释放的播放器不再使用
        player = null
    }
}
