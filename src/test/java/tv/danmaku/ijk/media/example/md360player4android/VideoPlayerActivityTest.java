/*
 * Runs VideoPlayerActivity under Robolectric against shadow metadata for a 20-second, 3840×1920
 * source and a registered gyroscope. It then checks the network prompt, the start of playback,
 * replay after the end, touch toggling the controls and the gyro button's mode switch. setUp
 * registers the metadata and the sensor before building the activity, so both are in place while
 * setup() runs the lifecycle. continueToPlay is the shared first step of the playback tests.
 */
package tv.danmaku.ijk.media.example.md360player4android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.lanvelor.mobiletour.base.foundation.AppHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;

import tv.danmaku.ijk.media.example.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPlayerActivityTest {
    /**
     * The same string is the intent data, the videoPath extra and the key of the shadow metadata
     * in setUp. The source the activity opens must match it for those values to be found.
     */
    private static final String URL = "http://video.tour.example/yellow-crane-tower.mp4?vr=1";

    private VideoPlayerActivity activity;
    private VideoPlayer player;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppHolder.getInstance().setApplication(app);
        DataSource source = DataSource.toDataSource(URL, new HashMap<String, String>());
        // The tests rely on this 20000 ms length: playStartsAgainAfterTheEnd idles 21 s, one
        // second past it.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "20000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "3840");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1920");
        // gyroButtonSwitchesBetweenMotionAndTouchOnly expects gyro_view to be visible with this
        // shadow gyroscope present.
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        // Robolectric's network is mobile data, so the player waits behind the prompt.
        Intent intent = new Intent(app, VideoPlayerActivity.class)
                .setData(Uri.parse(URL))
                .putExtra("videoPath", URL)
                .putExtra("videoTitle", "黄鹤楼全景");
        activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        // This reads the activity's private player field by name, so renaming that field breaks
        // the test at run time, not at compile time.
        player = ReflectionHelpers.getField(activity, "player");
    }

    private void continueToPlay() throws InterruptedException {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.net_change_layout).getVisibility());
        activity.findViewById(R.id.continue_play).performClick();
        // The loop polls for up to 500 rounds of 10 ms, about 5 s of real time. The sleep lets
        // work on any other thread advance, and each idle() runs what was posted to the main
        // looper.
        for (int i = 0; i < 500 && !player.isPlaying(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle() runs whatever was posted in the round that saw playback start, before
        // callers check the layouts and the seek bar.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
    }

    @Test
    public void continueOnTheSlowNetworkPromptStartsPlayback() throws Exception {
        continueToPlay();
        assertEquals(View.GONE, activity.findViewById(R.id.net_change_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_layout).getVisibility());
        // The buffered share reaches the controller's secondary progress (100 % = 1000).
        assertEquals(1000, ((SeekBar) activity.findViewById(R.id.seek_bar)).getSecondaryProgress());
    }

    @Test
    public void playStartsAgainAfterTheEnd() throws Exception {
        continueToPlay();
        // idleFor moves the looper clock, not real time. 21 s passes the 20000 ms duration, so the
        // player has reached the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertTrue(!player.isPlaying());

        activity.findViewById(R.id.play_view).performClick();
        assertTrue(player.isPlaying());
        // A position under 1000 ms means playback restarted from the start rather than resuming
        // near the 20000 ms end.
        assertTrue(player.getCurrentPosition() < 1000);
    }

    @Test
    public void touchOnTheSphereTogglesTheControls() throws Exception {
        continueToPlay();
        View toolBar = activity.findViewById(R.id.toolBar);
        assertEquals(View.VISIBLE, toolBar.getVisibility());
        activity.findViewById(R.id.gl_layout).dispatchTouchEvent(
                android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.GONE, toolBar.getVisibility());
    }

    @Test
    public void gyroButtonSwitchesBetweenMotionAndTouchOnly() {
        // This test runs without continueToPlay, so the network prompt is still up; the mode and
        // the icon switch anyway.
        ImageView gyro = activity.findViewById(R.id.gyro_view);
        assertEquals(View.VISIBLE, gyro.getVisibility());
        assertEquals(0x66, activity.getInteractionMode());

        // Each click flips both the mode and the icon: 0x66 becomes 0x65 with gyro_ic, and a
        // second click gives back 0x66 with gyroable_ic.
        gyro.performClick();
        assertEquals(0x65, activity.getInteractionMode());
        assertEquals(R.drawable.gyro_ic, shadowOf(gyro.getDrawable()).getCreatedFromResId());
        gyro.performClick();
        assertEquals(0x66, activity.getInteractionMode());
        assertEquals(R.drawable.gyroable_ic, shadowOf(gyro.getDrawable()).getCreatedFromResId());
    }
}
