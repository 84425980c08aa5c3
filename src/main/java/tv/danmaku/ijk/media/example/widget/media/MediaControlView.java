/*
 * Calls a video view makes on its control overlay: show it, optionally with a timeout, hide it,
 * query visibility, and attach an anchor and a player.
 */
package tv.danmaku.ijk.media.example.widget.media;

import android.view.View;
import android.widget.MediaController;

/**
 * A playback control overlay driven by a video view.
 */
public interface MediaControlView {
    void show();

    void show(int timeout);

    void hide();

    boolean isShowing();

    void setFadeable(boolean fadeable);

    void setAnchorView(View view);

    void setEnabled(boolean enabled);

    void setMediaPlayer(MediaController.MediaPlayerControl player);
}
