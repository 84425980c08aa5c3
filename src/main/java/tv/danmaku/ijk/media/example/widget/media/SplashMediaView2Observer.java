/*
 * Drives a SplashMediaView2's player from lifecycle events. It starts the player on resume when it
 * is not playing, pauses it on pause, and on destroy stops it, releases it and clears the view's
 * field. The view must be set before any event arrives, since it is used without a null check.
 */
package tv.danmaku.ijk.media.example.widget.media;

import androidx.annotation.Keep;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

class SplashMediaView2Observer implements LifecycleObserver {

    SplashMediaView2 view;

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    @Keep
    public void whenResume() {
        // The isPlaying check avoids a repeated start when the player is already running.
        if (view.mediaPlayer != null && !view.mediaPlayer.isPlaying()) {
            view.mediaPlayer.start();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    @Keep
    public void whenPause() {
        if (view.mediaPlayer != null) {
            view.mediaPlayer.pause();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Keep
    public void whenDestory() {
        if (view.mediaPlayer != null) {
            view.mediaPlayer.stop();
            view.mediaPlayer.release();
            // Clearing the view's field makes the view's callbacks and later events see that no
            // player exists.
            view.mediaPlayer = null;
        }
    }
}
