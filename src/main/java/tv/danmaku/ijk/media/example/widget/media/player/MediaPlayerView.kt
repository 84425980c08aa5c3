/*
 * Plays the source string as a video by rendering a MediaPlayer into a child TextureView, scaled
 * to cover the whole view. A new player is built each time a surface becomes available, either
 * from the listener callback or from setup(). Playback starts once asynchronous preparation
 * finishes. The player and surface fields are shared between the surface callbacks and the
 * onResume, onPause and onDestroy hooks. foregroundView is hidden when the first frame renders and
 * shown again when the surface goes away.
 */
package tv.danmaku.ijk.media.example.widget.media.player

import android.content.Context
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.ImageView

class MediaPlayerView(
        context: Context,
        attrs: AttributeSet
) : BasePlayerView<String>(context, attrs), TextureView.SurfaceTextureListener {

    private val textureView: TextureView = TextureView(context, attrs)

    private var player: MediaPlayer? = null
    private var surface: Surface? = null

    var foregroundView: ImageView? = null

    override fun hasSource(): Boolean {
        return !TextUtils.isEmpty(source)
    }

    init {
        addView(textureView)
        textureView.surfaceTextureListener = this
    }

    override fun setup() {
        // If the texture is already available, the listener will not report it again, so the
        // callback is invoked directly.
        if (textureView.isAvailable) {
            onSurfaceTextureAvailable(textureView.surfaceTexture, width, height)
        }
    }

    override fun onResume() {
        if (player?.isPlaying == false)
            player?.start()
    }

    override fun onPause() {
        player?.pause()
    }

    override fun onDestroy() {
        player?.stop()
        player?.release()
        player = null
    }

    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture?, width: Int, height: Int) {
        // Releases any earlier player so that only the new one renders into the surface.
        player?.release()
        MediaPlayer().also {
            it.setDataSource(context, Uri.parse(source))
            it.isLooping = loopingable
            // Starts as soon as prepareAsync at the end of this block completes.
            it.setOnPreparedListener { mp -> mp.start() }
            it.setOnInfoListener(object : MediaPlayer.OnInfoListener {
                override fun onInfo(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
                    when (what) {
                        MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> foregroundView?.visibility = View.GONE
                    }
                    return true
                }

            })
            it.setOnVideoSizeChangedListener(object : MediaPlayer.OnVideoSizeChangedListener {
                override fun onVideoSizeChanged(mp: MediaPlayer, width: Int, height: Int) {
                    updateVideoTransform(mp)
                }
            })
            it.setOnErrorListener(object : MediaPlayer.OnErrorListener {
                override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
                    onError?.invoke()
                    // Returning false means the standard MediaPlayer behaviour applies, which then
                    // calls any completion listener; none is set here.
                    return false
                }
            })
            surface = Surface(surfaceTexture)
            it.setSurface(surface)
            player = it
            player!!.prepareAsync()
        }
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture?, width: Int, height: Int) {
        return
    }

    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture?): Boolean {
        player?.setSurface(null)
        surface?.release()
        surface = null
        // Shows the cover image again, since no frames are visible without a surface.
        foregroundView?.visibility = View.VISIBLE
        // Returning true lets TextureView release the SurfaceTexture itself.
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {
        return
    }

    private fun updateVideoTransform(mediaPlayer: MediaPlayer) {
        val videoHeight = mediaPlayer.videoHeight
        val videoWidth = mediaPlayer.videoWidth
        val sw = width.toFloat()
        val vw = videoWidth.toFloat()
        val sh = height.toFloat()
        val vh = videoHeight.toFloat()
        val tr = Matrix()
        // Using the larger ratio makes the video fill the view and crops the overflow. For a
        // 1080x1920 view and a 1920x1080 video, the scale is max(0.5625, 1.778) = 1.778, so the
        // video appears at about 3413x1920, centred, with its width cropped.
        val scale = maxOf(sw / vw, sh / vh)
        tr.preTranslate((width - videoWidth) / 2f, (height - videoHeight) / 2f)
        /// 将被拉伸到容器大小的视频还原为原始尺寸，并居中放置
        tr.preScale(vw / width, vh / height)
        /// 以中心为轴向两端缩放视频
        tr.postScale(scale, scale, width / 2f, height / 2f)
        textureView.setTransform(tr)
        textureView.postInvalidate()
    }
}
