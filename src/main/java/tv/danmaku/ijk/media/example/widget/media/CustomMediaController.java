/*
 * Draws a playback overlay with a top toolbar and a bottom bar, which holds a play button, a seek
 * bar and a time label. These controls drive a MediaController.MediaPlayerControl. show(timeout)
 * makes both bars visible, starts progressRunnable, and schedules hideRunnable to hide the overlay
 * after the timeout. progressRunnable refreshes the bar and text about once a second while the
 * overlay shows and the player plays. The dragging flag suspends those refreshes while the user
 * drags, and each drag step seeks at once. Most handlers return early until setMediaPlayer()
 * supplies a player.
 */
package tv.danmaku.ijk.media.example.widget.media;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvelor.mobiletour.base.foundation.widget.toolbar.KCToolBarView;

import java.util.Formatter;
import java.util.Locale;

import tv.danmaku.ijk.media.example.R;

public class CustomMediaController extends FrameLayout implements MediaControlView {

    private KCToolBarView toolBar;
    private ImageView playButton;
    private TextView timeView;
    private SeekBar seekBar;
    /**
     * Reused by formatTime(), which clears it on each call; each returned string is a copy taken
     * before the next call.
     */
    StringBuilder formatBuilder;
    Formatter formatter;
    private MediaController.MediaPlayerControl player;
    private View bottomLayout;
    /**
     * Stays true while the user holds the seek bar thumb; updateProgress() then returns without
     * overwriting the position the user chose.
     */
    private boolean dragging;
    /**
     * show() and hide() change the views only on a visibility transition, which this flag tracks.
     */
    private boolean showing;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * 获取当前播放进度
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // updateProgress() runs even when the loop stops right after, so the last position is
            // still shown once.
            int pos = updateProgress();
            if (player == null || dragging || !showing || !player.isPlaying()) {
                return;
            }
            // Waits until the next whole second of playback, so the time text ticks on second
            // boundaries; for example, at 12345 ms it waits 655 ms.
            postDelayed(progressRunnable, 1000 - (pos % 1000));
        }
    };

    private final OnClickListener playClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The pending auto-hide is removed and rescheduled, so each press keeps the overlay up
            // for another five seconds.
            removeCallbacks(hideRunnable);
            togglePlayback();
            show(5000);
        }
    };

    private final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // A one-hour timeout keeps the overlay up while dragging; onStopTrackingTouch() cuts
            // it back to five seconds.
            show(3600000);
            dragging = true;
            removeCallbacks(progressRunnable);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!fromUser) {
                return;
            }
            long duration = player.getDuration();
            // Progress is in thousandths of the duration, so each user move seeks at once; for
            // example, progress 250 of a 200000 ms video seeks to 50000 ms.
            long newPosition = (duration * progress) / 1000L;
            player.seekTo((int) newPosition);
            if (duration > 0) {
                timeView.setText(formatTime((int) newPosition) + " / " + formatTime((int) duration));
            } else {
                timeView.setText(formatTime((int) newPosition));
            }

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // dragging is cleared first so updateProgress() accepts the new position, and then the
            // refresh loop is posted again.
            dragging = false;
            updateProgress();
            updatePlayButton();
            show(5000);
            post(progressRunnable);
        }
    };

    public CustomMediaController(Context context, AttributeSet attributes) {
        super(context, attributes);
        inflate(context, R.layout.media_controller_layout, this);
        initViews();
    }

    public void setInteractionChangeListener(
            GyroInteraction gyroInteraction) {
        ImageView gyroView = this.findViewById(R.id.gyro_view);
        // The gyro button is made visible only when the interaction reports a gyro; each click
        // then switches the mode.
        if (gyroInteraction != null && gyroInteraction.isGyroAvailable()) {
            gyroView.setVisibility(View.VISIBLE);
            gyroView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    int mode = gyroInteraction.getInteractionMode();
                    // 在模式 0x66 与 0x65 之间切换
                    if ((mode & 0x66) == 0x66) {
                        gyroView.setImageResource(R.drawable.gyro_ic);
                        mode &= ~0x66;
                        mode |= 0x65;
                    } else {
                        mode &= ~0x65;
                        mode |= 0x66;
                        gyroView.setImageResource(R.drawable.gyroable_ic);
                    }
                    gyroInteraction.setInteractionMode(mode);
                }
            });
        }
    }

    public void setTitle(String title) {
        toolBar.setTitle(title);
    }

    public ImageView getShareButton() {
        return toolBar.getRightButton();
    }

    private void initViews() {
        toolBar = findViewById(R.id.toolBar);
        toolBar.setBackgroundColor(Color.parseColor("#4C000000"));
        toolBar.setNavigationIcon(R.drawable.white_back_ic);
        toolBar.getTitleTextView().setTextColor(Color.WHITE);
        toolBar.getRightButton().setImageResource(R.drawable.share_ic);
        bottomLayout = findViewById(R.id.bottom_layout);
        View v = findViewById(R.id.net_change_layout);
        // Setting even a null click listener makes the view clickable, so it absorbs taps instead
        // of passing them through.
        v.setOnClickListener(null);
        playButton = findViewById(R.id.play_view);
        if (playButton != null) {
            playButton.requestFocus();
            playButton.setOnClickListener(playClickListener);
        }
        seekBar = findViewById(R.id.seek_bar);
        setSeekbarProgressColor(seekBar);
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(seekListener);
            // With a max of 1000, progress in this class is always measured in thousandths of the
            // duration.
            seekBar.setMax(1000);
        }
        timeView = findViewById(R.id.time_view);
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
    }

    /**
     * 更改进度条的颜色
     *
     * @param seekBar 进度条
     */
    private void setSeekbarProgressColor(SeekBar seekBar) {
        int color = Color.parseColor("#F04213");
        LayerDrawable progressDrawable = (LayerDrawable) seekBar.getProgressDrawable();//获取SeekBar外层的对象
        Drawable primaryIDrawable = progressDrawable.getDrawable(2); //获取索引为2的图层
        primaryIDrawable.setColorFilter(color, PorterDuff.Mode.SRC);//设置一个Filter，画笔属性
        seekBar.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);//给滑块着色
        seekBar.invalidate();
    }

    /**
     * Moves the bar by a fraction of its range, clamped to 0–1000, and seeks; for example,
     * fraction 0.1 at progress 950 gives min(1050, 1000) = 1000. onProgressChanged is called
     * directly because setProgress() reports fromUser as false, which the listener ignores.
     */
    public void seekByFraction(float fraction) {
        // A fraction of zero does nothing; negative fractions move backwards and stop at 0.
        if (fraction == 0) {
            return;
        }
        int detaProgress = (int) (seekBar.getMax() * fraction);
        int progress = Math.min(seekBar.getProgress() + detaProgress, seekBar.getMax());
        progress = Math.max(progress, 0);
        seekBar.setProgress(progress);
        seekListener.onProgressChanged(seekBar, progress, true);
    }

    @Override
    public void show() {
        show(5000);
    }

    public void setPlayIcon() {
        playButton.setImageResource(R.drawable.play_ic);
    }

    private void updateSeekBarEnabled() {
        if (player == null) {
            return;
        }

        try {
            // Disables the play button when the player cannot pause, and hides the seek bar when
            // it can seek in neither direction.
            if (playButton != null && !player.canPause()) {
                playButton.setEnabled(false);
            }
            if (seekBar != null) {
                if (!player.canSeekBackward() && !player.canSeekForward()) {
                    seekBar.setEnabled(false);
                    seekBar.setVisibility(View.GONE);
                } else {
                    seekBar.setEnabled(true);
                    seekBar.setVisibility(View.VISIBLE);
                }
            }
        } catch (IncompatibleClassChangeError ex) {
            // 旧版接口没有 canPause/canSeekXYZ 方法时，保持按钮可用
        }

    }

    @Override
    public void show(int timeout) {
        // The views are refreshed only on the hidden-to-shown transition; the button icon,
        // progress loop and hide timer are refreshed on every call.
        if (!showing) {
            updateProgress();
            if (playButton != null) {
                playButton.requestFocus();
            }
            updateSeekBarEnabled();
            toolBar.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            showing = true;
        }
        updatePlayButton();
        post(progressRunnable);

        // A timeout of 0 keeps any earlier hide timer and adds none.
        if (timeout != 0) {
            removeCallbacks(hideRunnable);
            postDelayed(hideRunnable, timeout);
        }
    }

    public void showToolBar() {
        toolBar.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void setFadeable(boolean f) {
        // Clears the hide timer; if f is true, it schedules a fresh five-second one, and otherwise
        // the overlay stays up until hide().
        removeCallbacks(hideRunnable);
        if (f) {
            postDelayed(hideRunnable, 5000);
        }
    }

    @Override
    public void setAnchorView(View v) {

    }

    @Override
    public void hide() {
        if (showing) {
            try {
                // The refresh loop is removed before hiding so it stops reposting itself.
                removeCallbacks(progressRunnable);
                toolBar.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            } catch (IllegalArgumentException ex) {
                Log.w("CustomMediaController", "already removed");
            }
            showing = false;
        }
    }

    private String formatTime(int ms) {
        // Shows h:mm:ss for an hour or more and mm:ss otherwise; for example, 3725000 ms gives
        // 1:02:05 and 65000 ms gives 01:05.
        int seconds = ms / 1000;
        int s = seconds % 60;
        int m = seconds / 60 % 60;
        int h = seconds / 3600;
        formatBuilder.setLength(0);
        if (h > 0) {
            return formatter.format("%d:%02d:%02d", h, m, s).toString();
        } else {
            return formatter.format("%02d:%02d", m, s).toString();
        }
    }

    private int updateProgress() {
        if (player == null || dragging) {
            return 0;
        }
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        if (seekBar != null) {
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                seekBar.setProgress((int) pos);
            }
            int percent = player.getBufferPercentage();
            // The buffer percent, 0–100, is scaled by 10 to fit the 0–1000 bar.
            seekBar.setSecondaryProgress(percent * 10);
        }

        if (duration > 0) {
            timeView.setText(formatTime(position) + " / " + formatTime(duration));
        } else {
            timeView.setText(formatTime(position));
        }
        // The position is returned so progressRunnable can align its next tick.
        return position;
    }

    private void updatePlayButton() {
        // The icon follows the player's reported playing state, not the last click.
        if (player == null) {
            return;
        } else if (player.isPlaying()) {
            playButton.setImageResource(R.drawable.pause_ic);
        } else {
            playButton.setImageResource(R.drawable.play_ic);
        }
    }

    public void togglePlayback() {
        if (player == null) {
            return;
        }
        // The icon is set right after the call without checking isPlaying() again;
        // updatePlayButton() corrects it on the next show().
        if (player.isPlaying()) {
            player.pause();
            playButton.setImageResource(R.drawable.play_ic);
        } else {
            player.start();
            playButton.setImageResource(R.drawable.pause_ic);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (playButton != null) {
            playButton.setEnabled(enabled);
        }
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
        // Runs after the direct flags, so a player that cannot pause or seek overrides enabled
        // being true; a disabled controller stays disabled.
        if (enabled) {
            updateSeekBarEnabled();
        }
        super.setEnabled(enabled);
    }

    @Override
    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        this.player = player;
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return CustomMediaController.class.getName();
    }
}
