/*
 * Wraps an IjkMediaPlayer in a small state machine and exposes it as a
 * MediaController.MediaPlayerControl, so CustomMediaController drives play, pause, seek and
 * progress through it. The usual order is attachController() or initPlayer() to build the player,
 * then setDataSource(), setSurface2() and prepare(). onPrepared() moves the state to PREPARED and
 * starts playback at once. A second, looping android MediaPlayer can play another stream
 * alongside. It starts when the main player reports that rendering began or when playback resumes
 * from pause, and once prepared it is paused and stopped with the main one. release() frees both
 * players.
 */
package tv.danmaku.ijk.media.example.md360player4android;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.widget.MediaController;

import java.io.IOException;

import tv.danmaku.ijk.media.example.widget.media.CustomMediaController;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 视频播放器
 */

public class VideoPlayer implements MediaController.MediaPlayerControl, IMediaPlayer.OnPreparedListener {
    private IMediaPlayer.OnErrorListener errorListener;
    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnInfoListener infoListener;
    /**
     * Most control methods check this for null, but setDataSource() does not, so initPlayer() must
     * run before it.
     */
    protected IMediaPlayer player;
    public String dataSource;
    /**
     * Holds the last percent from the buffering listener, which initPlayer() resets to 0; the
     * controller multiplies it by 10 for its 0–1000 seek bar.
     */
    private int bufferPercentage;
    private MediaPlayer systemPlayer = null;
    /**
     * Only the system player's prepared callback sets this, and playWithSystemPlayer() clears it.
     * Every start, pause and stop of systemPlayer is gated on it, because MediaPlayer rejects
     * those calls before preparation completes.
     */
    private boolean systemPrepared;
    private CustomMediaController controller;
    private int state = STATE_IDLE;

    // all possible internal states 播放状态

    private static final int STATE_ERROR = 6;
    /**
     * Transitions: prepare() moves IDLE to PREPARING, onPrepared moves it to PREPARED, start()
     * moves PREPARED, PAUSED or PLAYBACK_COMPLETED to PLAYING, pause() moves PLAYING to PAUSED,
     * stop() and the end of the video move PLAYING or PAUSED to PLAYBACK_COMPLETED, and an error
     * moves any state to ERROR. Only initPlayer() returns to IDLE.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    public VideoPlayer() {
    }

    /**
     * initPlayer() runs first, so the controller binds to the fresh player. The state is then
     * IDLE, so the controller starts disabled, and onPrepared() enables it later.
     */
    public void attachController(CustomMediaController controller, View viewAnchor, boolean isMute) {
        // compose controller 组装控制器
        initPlayer(isMute);
        this.controller = controller;
        controller.setMediaPlayer(this);
        controller.setAnchorView(viewAnchor);
        controller.setEnabled(isInPlaybackState());
    }

    public void initPlayer(boolean isMute) {
        // Any previous player is reset and released before a new one is made, so calling this
        // again discards the old data source and state.
        state = STATE_IDLE;
        bufferPercentage = 0;
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
        player = new IjkMediaPlayer();
        // This class handles preparation in its own onPrepared(); the other listeners update state
        // and forward events to the optional outer listeners.
        player.setOnPreparedListener(this);
        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                if (infoListener != null) {
                    infoListener.onInfo(mp, what, extra);
                }
                // The outer info listener runs first; the rendering-start event then also starts
                // the system player if it has finished preparing.
                switch (what) {
                    // 视频开始渲染时启动系统播放器
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: {
                        startSystemPlayer();
                        break;
                    }
                }
                return true;
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // Any state becomes ERROR here. That makes isInPlaybackState() false, so duration,
                // position and seeks are ignored until initPlayer() runs again.
                state = STATE_ERROR;
                if (controller != null) {
                    controller.hide();
                }
                if (errorListener != null) {
                    errorListener.onError(mp, what, extra);
                }
                return true;
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                // Completion swaps the icon; start() then plays the video again.
                state = STATE_PLAYBACK_COMPLETED;
                if (controller != null) {
                    controller.setPlayIcon();
                }
            }
        });
        player.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                bufferPercentage = percent;
            }
        });
        // Options are applied right after the player is created, before setDataSource() and
        // prepare() can run.
        setOptions(isMute);
    }

    public void setInfoListener(IMediaPlayer.OnInfoListener l) {
        infoListener = l;
    }

    private void setOptions(boolean isMute) {
        // Has no effect unless the player is an IjkMediaPlayer, which is the type initPlayer()
        // creates.
        if (player instanceof IjkMediaPlayer) {
            // Because start-on-prepared is set to 0 below, onPrepared() has to call start()
            // itself.
            IjkMediaPlayer ijkMediaPlayer = (IjkMediaPlayer) player;
            //硬解码
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
            // mediacodec 不自动旋转
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 0);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 0);
            //opensles关闭
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
            // 输出格式 RV32
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
            // 允许丢帧
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
            // 准备完成后不自动开始播放
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
            // 关闭 http range 探测
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
            // 环路滤波跳过级别
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 0);
            // 启用 soundtouch
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1);
            // 分析码流的最大时长
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100);
            // 分析码流的时长
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 1);
            // 数据不写快缓存中
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1);
            // 代表最大帧率是30帧每秒
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-fps", 30);
            // 探测数据大小，这里设置10K.
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 10 * 1024);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
            // 设置精确seek
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);
            // 快速 seek
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "fastseek");
            // 静音
            if (isMute) {
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "an", 1);
            }
        }
    }

    public void setSurface2(Surface surface) {
        // Does nothing when no player exists, for example after release().
        if (getPlayer() != null) {
            getPlayer().setSurface(surface);
        }
    }

    public void setDataSource(String path, boolean isMute) {
        // If the source throws an IOException, the error is only printed and the state stays
        // unchanged.
        dataSource = path;
        if (isMute) {
            // This zeroes the volume on the player; initPlayer() handles muting separately through
            // setOptions() when isMute was passed there.
            player.setVolume(0, 0);
        }
        try {
            player.setDataSource(path);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public void playWithSystemPlayer(String videoPath) {
        // Each call discards the previous system player and its prepared flag; an empty path
        // leaves no system player at all.
        if (systemPlayer != null) {
            systemPlayer.reset();
            systemPlayer.release();
            systemPlayer = null;
        }
        systemPrepared = false;
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        systemPlayer = new MediaPlayer();
        try {
            systemPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    systemPrepared = true;
                    // Starts at once only if the main player is in PLAYING; otherwise it waits
                    // for the rendering-start event or a later startSystemPlayer() call.
                    if (state == STATE_PLAYING) {
                        systemPlayer.start();
                    }
                }
            });
            // With looping on, it never completes by itself; only stop(), pause() and release()
            // halt it.
            systemPlayer.setLooping(true);
            if (videoPath.startsWith("http://") || videoPath.startsWith("https://")) {
                systemPlayer.setDataSource(videoPath);
            } else {
                systemPlayer.setDataSource("http://" + videoPath);
            }

            // Preparation is asynchronous. If any step above throws, systemPrepared stays false
            // and every later start, pause or stop on this player is skipped.
            systemPlayer.prepareAsync();
        } catch (Exception e) {
        }
    }

    public IMediaPlayer getPlayer() {
        return player;
    }

    public void prepare() {
        if (player == null) {return;}
        // Runs only from IDLE or PLAYBACK_COMPLETED; a repeated call while PREPARING or playing is
        // ignored.
        if (state == STATE_IDLE
                || state == STATE_PLAYBACK_COMPLETED) {
            player.prepareAsync();
            state = STATE_PREPARING;
        }
    }

    public void stop() {
        if (player == null) {return;}
        // Only PLAYING and PAUSED are stopped. The state becomes PLAYBACK_COMPLETED, from which
        // prepare() is accepted again.
        if (state == STATE_PLAYING
                || state == STATE_PAUSED) {
            player.stop();
            state = STATE_PLAYBACK_COMPLETED;
            if (systemPlayer != null && systemPrepared) {
                systemPlayer.stop();
            }
        }
    }

    public void pause() {
        if (player == null) {return;}
        // Requires the engine to report playing and the state to be PLAYING, so a pause in
        // PREPARED is ignored.
        if (player.isPlaying() && state == STATE_PLAYING) {
            player.pause();
            if (systemPlayer != null && systemPrepared) {
                systemPlayer.pause();
            }
            state = STATE_PAUSED;
        }
    }

    public int getDuration() {
        // Returns -1 outside a playback state; the controller treats any duration of 0 or less as
        // unknown and shows only the position.
        if (isInPlaybackState()) {
            return (int) player.getDuration();
        }

        return -1;
    }

    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return (int) player.getCurrentPosition();
        }
        return 0;
    }

    public void seekTo(int i) {
        // Seeks are dropped while the state is IDLE, PREPARING or ERROR.
        if (isInPlaybackState()) {
            player.seekTo(i);
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && player.isPlaying();
    }

    public int getBufferPercentage() {
        if (player != null) {
            return bufferPercentage;
        }
        return 0;
    }

    @Override
    public void start() {
        if (player == null) {return;}
        // The system player is started here only when resuming from PAUSED. On first start after
        // preparation, the rendering-start info event starts it instead.
        if (state == STATE_PREPARED
                || state == STATE_PAUSED || state == STATE_PLAYBACK_COMPLETED) {
            boolean wasPaused = state == STATE_PAUSED;
            player.start();
            state = STATE_PLAYING;
            if (wasPaused) {
                startSystemPlayer();
            }
        }
    }

    protected void startSystemPlayer() {
        // Does nothing until the system player has finished preparing.
        if (systemPlayer != null && systemPrepared) {
            systemPlayer.start();
        }
    }

    private boolean isInPlaybackState() {
        // 处于可播放状态
        return (player != null
                && state != STATE_ERROR
                && state != STATE_IDLE
                && state != STATE_PREPARING);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        this.preparedListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        this.errorListener = l;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        // PREPARED must be set before start(), because start() refuses IDLE and PREPARING. start()
        // then moves the state to PLAYING before the outer listener runs.
        state = STATE_PREPARED;
        start();
        if (preparedListener != null) {
            preparedListener.onPrepared(iMediaPlayer);
        }
        if (controller != null) {
            // The controller was disabled by attachController() while idle; here it is enabled and
            // shown.
            controller.setEnabled(true);
            controller.show();
        }
    }

    public void showController() {
        if (isInPlaybackState() && controller != null) {
            if (!controller.isShowing()) {
                controller.show();
            }
        }
    }

    public void handleTouch() {
        // Toggles the overlay on each touch. Outside a playback state, showController() and
        // hideController() both do nothing, so touches have no effect.
        if (controller != null && controller.isShowing()) {
            hideController();
        } else {
            showController();
        }
    }

    public void hideController() {
        if (isInPlaybackState() && controller != null) {
            if (controller.isShowing()) {
                controller.hide();
            }
        }
    }

    public void onAttentionChanged(boolean isInScreen) {
        // Resumes playback when isInScreen is false; a true value does nothing.
        if (!isInScreen) {
            start();
        }
    }

    public void release() {
        // stop() runs first so both players halt while the state still allows it; the surface is
        // then detached before reset and release.
        stop();
        if (player != null) {
            // 置空surface
            player.setSurface(null);
            player.reset();
            player.release();
        }
        player = null;
        if (systemPlayer != null) {
            systemPlayer.reset();
            systemPlayer.release();
        }
        systemPlayer = null;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        // Both seek flags are false, so CustomMediaController hides and disables its seek bar
        // whenever it checks them.
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }
}
