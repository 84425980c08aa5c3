package tv.danmaku.ijk.media.example.widget.media;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.ImageView;

import java.io.IOException;

/**
 * Plays a video into a TextureView with MediaPlayer, much like SplashMediaView but without
 * setupVideo or a lifecycle hook of its own. The mediaPlayer field is package-private so
 * SplashMediaView2Observer can start, pause and release it. A new player is made each time a
 * surface becomes available, and the video is centre-cropped to fill the view. The cover ImageView
 * is hidden on the first rendered frame and shown again when the surface is destroyed.
 */
public class SplashMediaView2 extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * This is shared with SplashMediaView2Observer, which sets it to null on destroy.
     */
    MediaPlayer mediaPlayer;
    private String videoPath;
    private boolean looping;
    private ImageView coverView;
    private Surface surface;

    public SplashMediaView2(Context context) {
        super(context);
    }

    public SplashMediaView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashMediaView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(getContext(), Uri.parse(videoPath));
            // Asynchronous preparation. onPrepared starts playback once it is done.
            mediaPlayer.prepareAsync();
            mediaPlayer.setLooping(looping);
            mediaPlayer.setOnPreparedListener(this::onPrepared);
            mediaPlayer.setOnInfoListener(this::onInfo);
            mediaPlayer.setOnVideoSizeChangedListener(this::onVideoSizeChanged);
            mediaPlayer.setOnErrorListener(this::onError);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The Surface is attached even if setDataSource threw, since it sits outside the try.
        surface = new Surface(surfaceTexture);
        mediaPlayer.setSurface(surface);
    }

    private void onPrepared(MediaPlayer mediaPlayer) {
        // This starts the field's player, not the callback's argument.
        this.mediaPlayer.start();
    }

    private boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            // VIDEO_RENDERING_START marks the first drawn frame, so the cover is hidden only once
            // real video is on screen.
            coverView.setVisibility(GONE);
        }
        return true;
    }

    private void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        adjustVideoScale();
    }

    private boolean onError(MediaPlayer mp, int what, int extra) {
        // An error is reported as completion. Returning false lets MediaPlayer go on to a
        // completion listener, which is never set here.
        if (mediaCompleteListener != null) {
            mediaCompleteListener.onMediaComplete();
        }
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mediaPlayer != null) {
            // The player is detached first so it is not left writing to a released Surface.
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (coverView != null) {
            coverView.setVisibility(VISIBLE);
        }
        // Returning false tells the TextureView not to release the SurfaceTexture, so whoever
        // holds it must call release.
        return false;
    }

    private void adjustVideoScale() {
        // Worked example: for a 1080x1080 view and a 640x480 video, scaleX is 1.6875 and scaleY is
        // 2.25, so s is 2.25.
        int videoHeight = mediaPlayer.getVideoHeight();
        int videoWidth = mediaPlayer.getVideoWidth();
        //算出横纵向拉伸系数
        float scaleX = getWidth() / (float) videoWidth;
        float scaleY = getHeight() / (float) videoHeight;
        //取横纵向拉伸系数中的较大值，按中心裁剪铺满
        Matrix matrix = new Matrix();
        float s = Math.max(scaleX, scaleY);
        // The preScale undoes the stretch to the view, the translate centres the native-size
        // video, and postScale grows it by s about the centre. In the example the video becomes
        // 1440x1080, with 180 px cropped from each side.
        matrix.preTranslate((getWidth() - videoWidth) / 2, (getHeight() - videoHeight) / 2);
        matrix.preScale(videoWidth / (float) getWidth(), videoHeight / (float) getHeight());
        matrix.postScale(s, s, getWidth() / 2, getHeight() / 2);
        setTransform(matrix);
        postInvalidate();
    }

    public void setOnMediaCompleteListener(OnMediaCompleteListener onMediaCompleteListener) {
        // The listener is called only from onError.
        this.mediaCompleteListener = onMediaCompleteListener;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    public interface OnMediaCompleteListener {

        void onMediaComplete();
    }

    OnMediaCompleteListener mediaCompleteListener;
}
