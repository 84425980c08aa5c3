/*
 * Robolectric tests that drive MediaActivity through its screens: the mobile-data prompt, play and
 * pause, seeking, replay after the end, a playback error and no network. setUp registers shadow
 * metadata for one URL so the shadow player can load it. Each test may first set the network
 * state, then open() starts the activity with that URL. waitFor polls until playback or an overlay
 * appears.
 */
package tv.danmaku.ijk.media.example.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvelor.mobiletour.base.foundation.AppHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import tv.danmaku.ijk.media.example.R;
import tv.danmaku.ijk.media.example.widget.media.IjkVideoView;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaActivityTest {
    /**
     * The same string keys the shadow metadata and goes into the intent, so both must stay equal
     * or the player finds no media.
     */
    private static final String URL = "http://video.tour.example/east-lake.mp4";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Gives AppHolder the test application before any activity is built.
        AppHolder.getInstance().setApplication(app);
        DataSource source = DataSource.toDataSource(URL, new HashMap<String, String>());
        // The duration is in milliseconds (60 s), which drives the "01:00" total in the seek test
        // and the 61 s idle in the replay test.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
    }

    /**
     * Tests that use this call it before open(), so the activity already sees a connected wifi
     * network when it is set up.
     */
    static void onWifi(Application app) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Makes up to 500 rounds of 10 ms sleep plus a main-looper idle, about 5 s of sleeping. The
     * sleep lets work off the main thread go on, and the idle runs what it posts back. The final
     * assert fails the test if the condition never became true.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private MediaActivity open() {
        Intent intent = new Intent(app, MediaActivity.class)
                .putExtra("videoPath", URL)
                .putExtra("videoTitle", "东湖");
        // setup() takes the activity through create, start and resume, so views and listeners
        // exist when it returns.
        return Robolectric.buildActivity(MediaActivity.class, intent).setup().get();
    }

    @Test
    public void slowNetworkAsksFirstAndContinuePlays() throws Exception {
        // Robolectric's network is mobile data, which is not fast enough to play at once.
        MediaActivity activity = open();
        IjkVideoView video = activity.findViewById(R.id.video_view);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.net_change_layout).getVisibility());
        // With no path set yet, the video has not been asked to load before the user confirms.
        assertNull(video.getVideoPath());
        assertFalse(activity.findViewById(R.id.seek_bar).isEnabled());

        activity.findViewById(R.id.continue_play).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.net_change_layout).getVisibility());
        waitFor(video::isPlaying);
        // Runs UI updates posted after playback starts, so the overlay checks below see their
        // final state.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.loading_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sx_logo).getVisibility());
    }

    @Test
    public void controllerPlaysPausesAndSeeks() throws Exception {
        onWifi(app);
        MediaActivity activity = open();
        IjkVideoView video = activity.findViewById(R.id.video_view);
        waitFor(video::isPlaying);

        View play = activity.findViewById(R.id.play_view);
        play.performClick();
        assertTrue(!video.isPlaying());
        play.performClick();
        assertTrue(video.isPlaying());

        SeekBar seekBar = activity.findViewById(R.id.seek_bar);
        // Calls the listener directly with fromUser true. Progress 500 maps to 30000 ms only if
        // the bar's maximum is 1000: 500 / 1000 × 60000.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 500, true);
        // The 1 s window leaves room for playback to move on after the seek.
        assertTrue(video.getCurrentPosition() >= 30000 && video.getCurrentPosition() < 31000);
        assertEquals("00:30 / 01:00", ((TextView) activity.findViewById(R.id.time_view)).getText().toString());
    }

    @Test
    public void playStartsAgainAfterTheEnd() throws Exception {
        onWifi(app);
        MediaActivity activity = open();
        IjkVideoView video = activity.findViewById(R.id.video_view);
        waitFor(video::isPlaying);

        // Moves the looper clock past the 60 s duration so playback runs to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(!video.isPlaying());
        activity.findViewById(R.id.play_view).performClick();
        assertTrue(video.isPlaying());
        // A position under 1 s shows that playback restarted from the beginning and did not resume
        // at the end.
        assertTrue(video.getCurrentPosition() < 1000);
    }

    @Test
    public void playbackErrorShowsTheErrorOverlay() throws Exception {
        onWifi(app);
        // Makes the shadow retriever throw for this URL, so loading fails and the error overlay
        // must appear.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(URL, new HashMap<String, String>()),
                new IllegalArgumentException("unreadable"));
        MediaActivity activity = open();
        View error = activity.findViewById(R.id.error_layout);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("抱歉，该视频调整中，去看看其他视频吧", ((TextView) activity.findViewById(R.id.error_view)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_layout).getVisibility());
    }

    @Test
    public void offlineShowsTheNetworkError() {
        // A null active network means offline. The error is checked right after open() with no
        // wait, so it must appear during setup.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MediaActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error_layout).getVisibility());
        assertEquals("网络异常，请检查您的网络", ((TextView) activity.findViewById(R.id.error_view)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_layout).getVisibility());
    }
}
