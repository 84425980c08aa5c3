/*
 * Callback with one no-argument method, fired when a gesture starts.
 */
package tv.danmaku.ijk.media.example.widget.media;

/**
 * Told by {@link VrSurfaceView} when a touch gesture starts on it.
 */
public interface TouchCallback {
    void onTouch();
}
