/*
 * Places an IjkPlayerView in a bare AppCompatActivity and gives it options, a cover ImageView, a
 * source and a surface texture. Both tests wait for the cover to go GONE, which they treat as the
 * sign that playback began, then check that the private mediaPlayer is playing. The first test
 * plays a file URI with shadow metadata and drives the ActivityController to show that pause stops
 * the player and resume restarts it. The second plays a raw resource set with setRawId and
 * registers no metadata.
 */
package tv.danmaku.ijk.media.example.widget.media.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/** The login and mine backgrounds: a looping video behind a cover picture, paused with the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IjkPlayerViewTest {
    private static final String VIDEO = "file:///data/user/0/com.welrilor.yhb/files/login_video1.mp4";

    @Test
    public void loopsBehindItsCoverAndFollowsTheActivity() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity activity = controller.get();
        // 3000 ms is the registered length. The later 7 s idle spans more than two full plays
        // (6000 ms), so isPlaying still being true there shows the video loops.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(activity, Uri.parse(VIDEO)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ImageView cover = new ImageView(activity);
        IjkPlayerView view = new IjkPlayerView(activity, null);
        activity.setContentView(view);
        view.setOptions(true, true, cover);
        view.initSetting(VIDEO, true, true);
        // Robolectric draws no texture, so the view is handed one as the window would.
        view.onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);

        // The loop runs up to 500 rounds of a 10 ms real sleep plus a main-looper idle, about 5 s
        // in all, before the cover check fails.
        for (int i = 0; i < 500 && cover.getVisibility() != View.GONE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, cover.getVisibility());
        // This reads the field by the name mediaPlayer, so renaming that field breaks the test
        // only at run time.
        IMediaPlayer player = ReflectionHelpers.getField(view, "mediaPlayer");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertTrue(player.isPlaying());

        // pause() and resume() run the activity's callbacks, and the player must follow each one
        // at once, with no looper idle in between.
        controller.pause();
        assertFalse(player.isPlaying());
        controller.resume();
        assertTrue(player.isPlaying());
    }

    @Test
    public void playsTheBundledVideoWhenNoneWasDownloaded() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ImageView cover = new ImageView(activity);
        IjkPlayerView view = new IjkPlayerView(activity, null);
        activity.setContentView(view);
        view.setOptions(true, true, cover);
        view.setRawId(tv.danmaku.ijk.media.example.R.raw.login_video);
        // The surface is handed over after setRawId, the same order as the first test's
        // initSetting followed by the surface.
        view.onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);

        for (int i = 0; i < 500 && cover.getVisibility() != View.GONE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, cover.getVisibility());
        assertTrue(((IMediaPlayer) ReflectionHelpers.getField(view, "mediaPlayer")).isPlaying());
    }
}
