/*
 * Tracks two states: currentState, what the player has reached, and targetState, what callers last
 * asked for. Before preparation, calls only change targetState, and onPrepared starts playback if
 * it is STATE_PLAYING. The TextureView's Surface is handed to the player whenever both exist,
 * whichever comes first. A player can outlive its view through the static backgroundPlayer, which
 * all instances share, so only one plays in the background at a time.
 */
package tv.danmaku.ijk.media.example.widget.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.MediaController;

import java.io.IOException;

import tv.danmaku.ijk.media.example.application.Settings;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * Plays one video path into a TextureView and is driven by a {@link MediaControlView}. start()
 * before the player is prepared is remembered and carried out once it is.
 */
public class IjkVideoView extends FrameLayout implements MediaController.MediaPlayerControl, TextureView.SurfaceTextureListener {
    /**
     * STATE_ERROR makes isInPlaybackState false until a new video is opened.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    /** A player handed over by enterBackground(), still playing after its view has gone. */
    private static IMediaPlayer backgroundPlayer;

    private final Settings settings;
    private final TextureView renderView;
    private Surface surface;
    private String videoPath;
    private IjkMediaPlayer player;
    private MediaControlView controller;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;
    private int bufferPercentage;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        settings = new Settings(context);
        renderView = new TextureView(context);
        renderView.setSurfaceTextureListener(this);
        addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Needs no view. start-on-prepared 0 keeps the player from starting on its own once prepared,
     * which leaves that choice to targetState in onPrepared.
     */
    public static IjkMediaPlayer createPlayer(Settings settings) {
        IjkMediaPlayer player = new IjkMediaPlayer();
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", settings.getUsingMediaCodec() ? 1 : 0);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
        return player;
    }

    /**
     * The controller stays disabled until a video is prepared; onPrepared enables it.
     */
    public void setMediaController(MediaControlView controller) {
        this.controller = controller;
        controller.setMediaPlayer(this);
        controller.setAnchorView(this);
        controller.setEnabled(isInPlaybackState());
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String path) {
        videoPath = path;
        // A null path only stores null and leaves any current player running.
        if (path != null) {
            openVideo();
        }
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        onInfoListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        onErrorListener = l;
    }

    private void openVideo() {
        // release(false) drops the old player but keeps targetState, so an earlier start() still
        // applies to the new video.
        release(false);
        player = createPlayer(settings);
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                currentState = STATE_PREPARED;
                if (controller != null) {
                    controller.setEnabled(true);
                }
                if (targetState == STATE_PLAYING) {
                    start();
                }
                if (controller != null) {
                    controller.show();
                }
            }
        });
        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // Without a listener, info is reported as not handled.
                return onInfoListener != null && onInfoListener.onInfo(mp, what, extra);
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                currentState = STATE_ERROR;
                targetState = STATE_ERROR;
                if (controller != null) {
                    controller.hide();
                }
                // Without a listener, the error counts as handled.
                return onErrorListener == null || onErrorListener.onError(mp, what, extra);
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // A player that already failed keeps STATE_ERROR and its hidden controls.
                if (currentState == STATE_ERROR) {
                    return;
                }
                currentState = STATE_PLAYBACK_COMPLETED;
                targetState = STATE_PLAYBACK_COMPLETED;
                // The controls come up with the play button, which starts the video again.
                if (controller != null) {
                    controller.show(0);
                }
            }
        });
        player.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                bufferPercentage = percent;
            }
        });
        // Reset so the new video does not report the previous one's buffering.
        bufferPercentage = 0;
        try {
            player.setDataSource(videoPath);
            // If the TextureView is not ready yet, onSurfaceTextureAvailable attaches the surface
            // later.
            if (surface != null) {
                player.setSurface(surface);
            }
            player.prepareAsync();
            // Set only after prepareAsync returns, so a throwing setDataSource or prepareAsync
            // goes straight to STATE_ERROR.
            currentState = STATE_PREPARING;
        } catch (IOException | RuntimeException e) {
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            if (onErrorListener != null) {
                // Reported with MEDIA_ERROR_UNKNOWN and extra 0, because no player error code
                // exists here.
                onErrorListener.onError(player, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    private boolean isInPlaybackState() {
        // PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED count, so start(), pause() and seekTo()
        // still reach the player after completion.
        return player != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    @Override
    public void start() {
        if (isInPlaybackState()) {
            player.start();
            currentState = STATE_PLAYING;
        }
        // Recorded whether or not the player was ready: start() while PREPARING leaves
        // currentState at PREPARING and targetState at PLAYING.
        targetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        // Pausing during preparation cancels an earlier start(): targetState becomes PAUSED, so
        // onPrepared does not start playback.
        if (isInPlaybackState() && player.isPlaying()) {
            player.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    /**
     * Holds playback while something covers the video; start() goes on from the same place.
     */
    public void suspendPlayback() {
        pause();
    }

    public void stopPlayback() {
        if (player != null) {
            // release(true) also clears targetState, so nothing starts on its own afterwards.
            player.stop();
        }
        release(true);
    }

    public void release(boolean clearTargetState) {
        if (player != null) {
            // Once player is null, the getters fall back to their defaults: duration -1, position
            // 0, selected track -1.
            player.reset();
            player.release();
            player = null;
        }
        currentState = STATE_IDLE;
        if (clearTargetState) {
            targetState = STATE_IDLE;
        }
    }

    public boolean isBackgroundPlayEnabled() {
        return settings.getEnableBackgroundPlay();
    }

    /**
     * Keeps the player going without this view: it plays on, without a picture, until
     * stopBackgroundPlay().
     */
    public void enterBackground() {
        // Any earlier background player is released before this view's player takes its place.
        stopBackgroundPlay();
        if (player != null) {
            // Detached now, because after this onSurfaceTextureDestroyed only touches this view's
            // own player, which will be null.
            player.setSurface(null);
            backgroundPlayer = player;
            player = null;
            // targetState is kept, so a later setVideoPath opens a new player that starts if it
            // was PLAYING.
            currentState = STATE_IDLE;
        }
    }

    public void stopBackgroundPlay() {
        if (backgroundPlayer != null) {
            backgroundPlayer.release();
            backgroundPlayer = null;
        }
    }

    public ITrackInfo[] getTrackInfo() {
        // Before a player exists this returns an empty array, not null.
        return player == null ? new ITrackInfo[0] : player.getTrackInfo();
    }

    public void selectTrack(int stream) {
        if (player != null) {
            player.selectTrack(stream);
        }
    }

    public void deselectTrack(int stream) {
        if (player != null) {
            player.deselectTrack(stream);
        }
    }

    public int getSelectedTrack(int trackType) {
        return player == null ? -1 : player.getSelectedTrack(trackType);
    }

    @Override
    public int getDuration() {
        // -1 until prepared; the player's long value is cast to int.
        return isInPlaybackState() ? (int) player.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) player.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            player.seekTo(msec);
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && player.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // Keeps the last buffering update, but reports 0 once the player has been released.
        return player != null ? bufferPercentage : 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap shows or hides the controls.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && isInPlaybackState() && controller != null) {
            if (controller.isShowing()) {
                controller.hide();
            } else {
                controller.show();
            }
        }
        // Always consumed, so the view keeps getting the rest of each gesture; taps before
        // preparation or after an error do nothing.
        return true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // Each new texture gets a new Surface, and a player that already exists draws into it at
        // once.
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // The player is detached before the Surface is released, so it never draws into a released
        // one.
        if (player != null) {
            player.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
