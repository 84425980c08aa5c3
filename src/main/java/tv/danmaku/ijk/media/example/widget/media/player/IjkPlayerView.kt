/*
 * Plays a URI string or a raw resource into a TextureView with ijkplayer. It builds a fresh player
 * whenever the surface texture becomes available and releases it when the texture is destroyed.
 * setOptions and the source must be set before that point, because they are read only when the
 * player is built. An optional cover image hides once frames render and reappears while there is
 * no surface.
 */
package tv.danmaku.ijk.media.example.widget.media.player

import android.content.Context
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView
import android.widget.ImageView
import tv.danmaku.ijk.media.example.application.Settings
import tv.danmaku.ijk.media.example.widget.media.IjkVideoView
import tv.danmaku.ijk.media.example.widget.media.RawResourceDataSource
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import tv.danmaku.ijk.media.player.TextureMediaPlayer

class IjkPlayerView(context: Context, attrs: AttributeSet?) :
    BasePlayerView<String>(context, attrs), TextureView.SurfaceTextureListener {

    private var quickProbe = false
    private var audioDisabled = false

    private var coverView: ImageView? = null
    private var surface: Surface? = null
    private var mediaPlayer: IMediaPlayer? = null
    private var rawSource: RawResourceDataSource? = null
    private val textureView = TextureView(context, attrs)

    /**
     * A value of -1 is ignored. Any other ID opens that raw resource's file descriptor and reruns
     * initSetting with a null source, which passes hasSource through rawSource and reuses the
     * current loopingable and autoRegisterLifecycle.
     */
    var rawId: Int = -1
        set(value) {
            if (value == -1) return
            field = value
            rawSource = RawResourceDataSource(resources.openRawResourceFd(value))
            initSetting(null, loopingable, autoRegisterLifecycle)
        }

    init {
        addView(textureView)
        textureView.surfaceTextureListener = this
    }

    fun setOptions(quickProbe: Boolean, audioDisabled: Boolean, coverView: ImageView?) {
        this.quickProbe = quickProbe
        this.audioDisabled = audioDisabled
        this.coverView = coverView
    }

    override fun hasSource(): Boolean {
        return !TextUtils.isEmpty(source) || rawSource != null
    }

    override fun setup() {
        // If the texture is not ready yet, the TextureView calls onSurfaceTextureAvailable itself
        // later, so the player is built then instead.
        if (textureView.isAvailable) {
            onSurfaceTextureAvailable(textureView.surfaceTexture, width, height)
        }
    }

    override fun onResume() {
        // Starts only when a player exists and is not already playing.
        if (mediaPlayer?.isPlaying != true) mediaPlayer?.start()
    }

    override fun onPause() {
        mediaPlayer?.pause()
    }

    override fun onDestroy() {
        mediaPlayer?.stop()
        mediaPlayer?.setSurface(null)
        mediaPlayer?.reset()
        mediaPlayer?.release()
        mediaPlayer = null
    }

    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture?, width: Int, height: Int) {
        val applicationContext = context.applicationContext
        val ijkMediaPlayer = IjkVideoView.createPlayer(Settings(applicationContext))
        // These options go on the IjkMediaPlayer before it is wrapped and prepared; quickProbe
        // caps format probing at 1024 bytes to shorten startup analysis.
        if (quickProbe) {
            ijkMediaPlayer.setOption(
                IjkMediaPlayer.OPT_CATEGORY_FORMAT,
                "analyzemaxduration",
                1L
            )
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 1024L)
        }
        if (audioDisabled) {
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "an", 1)
        }
        mediaPlayer = TextureMediaPlayer(ijkMediaPlayer).apply {
            // A raw resource takes precedence over the source string.
            if (rawSource == null) {
                setDataSource(context, Uri.parse(source))
            } else {
                setDataSource(rawSource)
            }
            isLooping = loopingable
            setOnPreparedListener(StartOnPrepared.instance)
            // Hide the cover once frames are rendered, show it again on info 10100.
            setOnInfoListener { _, what, _ ->
                when (what) {
                    IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 10008 -> coverView?.visibility =
                        GONE
                    10100 -> coverView?.visibility = VISIBLE
                    else -> Unit
                }
                true
            }
            setOnVideoSizeChangedListener { player, _, _, _, _ ->
                computeTransform(
                    player
                )
            }
            setOnErrorListener { _, what, _ ->
                onError?.invoke()
                false
            }
            surface = Surface(surfaceTexture)
            setSurface(surface)
        }
        // Preparation starts only after every listener and the surface are attached;
        // StartOnPrepared then begins playback.
        mediaPlayer!!.prepareAsync()
    }

    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture?): Boolean {
        onDestroy()
        mediaPlayer = null
        // onDestroy has already released the player, so only the Surface wrapper is left to
        // release. The cover reappears because nothing can be drawn until a new texture arrives.
        surface?.release()
        surface = null
        coverView?.visibility = VISIBLE
        // Returning true lets the TextureView release the SurfaceTexture; the Surface wrapper made
        // here is released above.
        return true
    }

    override fun onSurfaceTextureSizeChanged(
        surfaceTexture: SurfaceTexture?,
        width: Int,
        height: Int
    ) {
    }

    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture?) {}

    // Scales the video to fill the view while keeping its aspect ratio, cropping the overflow.
    private fun computeTransform(player: IMediaPlayer) {
        val videoHeight = player.videoHeight
        val videoWidth = player.videoWidth
        val vWidth = width.toFloat()
        val videoW = videoWidth.toFloat()
        val vHeight = height.toFloat()
        val videoH = videoHeight.toFloat()
        val matrix = Matrix()
        // Example: a 1080x1920 view showing a 1920x1080 video. The TextureView first stretches the
        // frame to the view, and preScale undoes that back to 1920x1080. preTranslate by (-420,
        // 420) then centres the frame. postScale by max(0.5625, 1.778) = 1.778 about (540, 960)
        // grows it to about 3413x1920, which fills the height and crops the sides.
        val scale = (vWidth / videoW).coerceAtLeast(vHeight / videoH)
        matrix.apply {
            preTranslate((width - videoWidth).toFloat() / 2, (height - videoHeight).toFloat() / 2)
            preScale(videoW / width, videoH / height)
            postScale(scale, scale, width.toFloat() / 2, height.toFloat() / 2)
        }
        textureView.setTransform(matrix)
        textureView.postInvalidate()
    }

    /**
     * A single stateless listener shared by every instance, which starts playback as soon as
     * preparation completes.
     */
    private class StartOnPrepared private constructor() : IMediaPlayer.OnPreparedListener {
        override fun onPrepared(iMediaPlayer: IMediaPlayer) {
            iMediaPlayer.start()
        }

        companion object {
            val instance = StartOnPrepared()
        }
    }

}
