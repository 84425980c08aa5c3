/*
 * Hosts an AnimatorPlayerView in a bare AppCompatActivity with three drawable frames. It advances
 * the main looper clock to see which frame the first two ImageView children show. With autoPlay
 * on, the view steps on its own; with it off, nothing moves until onResume is called.
 */
package tv.danmaku.ijk.media.example.widget.media.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import tv.danmaku.ijk.media.example.R;

/** The home page's background: a cross-fade through its pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnimatorPlayerViewTest {
    private static final int[] FRAMES = {R.drawable.bitmap360, R.drawable.texture, R.drawable.play_ic};

    private AnimatorPlayerView show(boolean autoPlay) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AnimatorPlayerView view = new AnimatorPlayerView(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(view);
        view.initSetting(FRAMES, true, autoPlay);
        return view;
    }

    /**
     * Returns the resource id the child's drawable was made from, or 0 when the child has none. No
     * resource id is 0, so the two cases cannot be confused.
     */
    private static int frame(AnimatorPlayerView view, int child) {
        ImageView image = (ImageView) view.getChildAt(child);
        return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playsWithTheActivityAndFadesToTheNextPictureInTurn() {
        AnimatorPlayerView view = show(true);
        assertEquals(FRAMES[0], frame(view, 0));

        // Each wait is 5.1 s of looper time. After two waits (10.2 s), child 0 holds frame 1, the
        // picture child 1 showed after the first wait, and child 1 has moved on to frame 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertEquals(FRAMES[1], frame(view, 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertEquals(FRAMES[1], frame(view, 0));
        assertEquals(FRAMES[2], frame(view, 1));
    }

    @Test
    public void withoutAutoPlayItWaitsForItsHost() {
        AnimatorPlayerView view = show(false);
        // After 8 s, child 1 still has no drawable, which shows no step ran before onResume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertNull(((ImageView) view.getChildAt(1)).getDrawable());

        view.onResume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertEquals(FRAMES[1], frame(view, 1));
    }
}
