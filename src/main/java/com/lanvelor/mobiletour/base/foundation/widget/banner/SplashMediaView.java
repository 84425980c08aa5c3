/*
 * Plays one video into a TextureView with MediaPlayer, scaling it so it fills the view and crops
 * at the centre. The cover ImageView is hidden once the first frame renders and shown again when
 * the surface goes away. Call setupVideo first: it stores the path, loop flag and cover, registers
 * the view as its own surface listener, and starts at once if a texture already exists. When the
 * host is a ComponentActivity, its resume, pause and destroy events start, pause and release the
 * shared mediaPlayer field. Playback errors are reported to the listener as media completion.
 */
package com.lanvelor.mobiletour.base.foundation.widget.banner;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.ImageView;

import androidx.activity.ComponentActivity;
import androidx.annotation.Keep;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.io.IOException;

public class SplashMediaView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * This is null before the first surface arrives and again after the activity is destroyed. The
     * lifecycle callbacks check it for that reason.
     */
    private MediaPlayer mediaPlayer;
    private String videoPath;
    private boolean looping;
    private ImageView coverView;
    /**
     * Wraps the current SurfaceTexture. It is released when the texture is destroyed.
     */
    private Surface surface;

    public SplashMediaView(Context context) {
        super(context);
    }

    public SplashMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setupVideo(String videoPath, boolean looping, ImageView coverView) {
        this.videoPath = videoPath;
        this.looping = looping;
        this.coverView = coverView;
        setSurfaceTextureListener(this);
        // The listener fires only for textures that become available later, so an already attached
        // texture is handled by calling the callback directly.
        if (isAvailable()) {
            onSurfaceTextureAvailable(getSurfaceTexture(), getWidth(), getHeight());
        }
        // Lifecycle handling exists only for ComponentActivity hosts. Each call to setupVideo adds
        // one more observer.
        if (getContext() instanceof ComponentActivity) {
            ((ComponentActivity) getContext()).getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                @Keep
                public void whenResume() {
                    if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                    }
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                @Keep
                public void whenPause() {
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                    }
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                @Keep
                public void whenDestory() {
                    // Clearing the field after release makes later lifecycle events and null
                    // checks skip the dead player.
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                }
            });
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
        // A new player is made on every surface creation, and the previous one is released
        // here.
        if (mediaPlayer != null) {
            // Any earlier player is released first, because each new surface gets a fresh player.
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(getContext(), Uri.parse(videoPath));
            // This returns at once. Playback begins in onPrepared once preparation finishes.
            mediaPlayer.prepareAsync();
            mediaPlayer.setLooping(looping);
            mediaPlayer.setOnPreparedListener(this::onPrepared);
            mediaPlayer.setOnInfoListener(this::onInfo);
            mediaPlayer.setOnVideoSizeChangedListener(this::onVideoSizeChanged);
            mediaPlayer.setOnErrorListener(this::onError);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The Surface is created and attached even if setDataSource threw, because it sits outside
        // the try.
        surface = new Surface(surfaceTexture);
        mediaPlayer.setSurface(surface);
    }

    private void onPrepared(MediaPlayer mediaPlayer) {
        // This starts the field's player, not the callback's argument.
        this.mediaPlayer.start();
    }

    private boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            // VIDEO_RENDERING_START signals the first drawn frame, so the cover can be hidden
            // without a blank gap. Returning true marks the info as handled.
            coverView.setVisibility(GONE);
        }
        return true;
    }

    private void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        adjustVideoScale();
    }

    private boolean onError(MediaPlayer mp, int what, int extra) {
        // An error is treated the same as the media ending. Returning false lets MediaPlayer go on
        // to its completion listener, which this class does not set.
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
            // The player is detached before its Surface is released, so it keeps its state and can
            // be given the next surface.
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (coverView != null) {
            coverView.setVisibility(VISIBLE);
        }
        // Returning true lets the TextureView release the SurfaceTexture; this class releases its
        // own Surface above. The cover is shown again because the frame is gone.
        return true;
    }

    private void adjustVideoScale() {
        // Worked example: for a 1080x1920 view and a 1920x1080 video, scaleX is 0.5625 and scaleY
        // is 1.78, so s is 1.78.
        int videoHeight = mediaPlayer.getVideoHeight();
        int videoWidth = mediaPlayer.getVideoWidth();
        //算出横纵向拉伸系数
        float scaleX = getWidth() / (float) videoWidth;
        float scaleY = getHeight() / (float) videoHeight;
        //取横纵向拉伸系数中的较大值，按中心裁剪铺满
        Matrix matrix = new Matrix();
        float s = Math.max(scaleX, scaleY);
        // The steps apply in reverse order to a point. First preScale undoes the TextureView's
        // stretch to the view bounds, giving the video's native size. Next the translate centres
        // it, using integer division. Then postScale grows it by s about the view centre. In the
        // example the 1920x1080 video becomes about 3413x1920, and its sides are cropped.
        matrix.preTranslate((getWidth() - videoWidth) / 2, (getHeight() - videoHeight) / 2);
        matrix.preScale(videoWidth / (float) getWidth(), videoHeight / (float) getHeight());
        matrix.postScale(s, s, getWidth() / 2, getHeight() / 2);
        setTransform(matrix);
        postInvalidate();
    }

    /**
     * The listener is called only from onError.
     */
    public void setOnMediaCompleteListener(OnMediaCompleteListener onMediaCompleteListener) {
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
