/*
 * Covers the flower identification screens. KnowFlowersActivity takes a photo from the album or
 * the camera and starts ChooseFlowerActivity with its file URI. On confirm, ChooseFlowerActivity
 * either starts FlowerResultActivity with a Flower or shows its error group. setUp sends the JVM's
 * plain HTTP through the server started by StandInLogin by setting the proxy system properties,
 * and tearDown clears them. photo writes an image file, identify confirms and waits until the
 * screen settles, and touch feeds multi-finger events to the TouchImageView preview.
 */
package react.com.know_flowers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanvelor.mobiletour.base.foundation.widget.ui.TouchImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import example.tour.server.StandInServer;
import react.com.login.StandInLogin;

/** The identification service (flowers.example) is reached through the stand-in server as a proxy. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KnowFlowersTest {

    @Before
    public void setUp() throws Exception {
        StandInLogin.clearFileProviderRoots();
        StandInServer server = StandInLogin.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void tearDown() {
        // The proxy properties are JVM-wide, so they are cleared before any test that runs after
        // this class.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Writes the given bytes to a file in the app's files directory and returns it; the tests pass
     * plain text, three bytes or nothing.
     */
    private File photo(String name, byte[] bytes) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    private ChooseFlowerActivity identify(File photo) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseFlowerActivity.class)
                .putExtra("imagePath", "file://" + photo.getAbsolutePath());
        ChooseFlowerActivity choose = Robolectric.buildActivity(ChooseFlowerActivity.class, intent).setup().get();
        // getNextStartedActivity removes each intent it returns, so draining the queue here leaves
        // only what the confirm starts.
        while (shadowOf(choose).getNextStartedActivity() != null) {
            // only what the identification starts is looked at below
        }
        choose.findViewById(R.id.ok_view).performClick();
        // Polls up to 500 rounds of 10 ms real time, stops once an activity is started or the
        // error group shows, and returns the activity either way.
        for (int i = 0; i < 500 && shadowOf(choose).peekNextStartedActivity() == null
                && choose.findViewById(R.id.error_group).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return choose;
    }

    @Test
    public void aPickedPhotoIsIdentifiedAndTheResultShowsItsName() throws Exception {
        File rose = photo("rose.jpg", "a photo of a rose".getBytes("UTF-8"));
        KnowFlowersActivity entry = Robolectric.buildActivity(KnowFlowersActivity.class).setup().get();
        entry.findViewById(R.id.album_view).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(entry).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(entry).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(rose)));
        shadowOf(Looper.getMainLooper()).idle();

        Intent chosen = shadowOf(entry).getNextStartedActivity();
        assertEquals(ChooseFlowerActivity.class.getName(), chosen.getComponent().getClassName());
        assertEquals("file://" + rose.getAbsolutePath(), chosen.getStringExtra("imagePath"));
        // The default is true, so reading false proves the extra was set to false.
        assertFalse(chosen.getBooleanExtra("fromCamera", true));

        Intent result = shadowOf(identify(rose)).getNextStartedActivity();
        assertEquals(FlowerResultActivity.class.getName(), result.getComponent().getClassName());
        Flower flower = (Flower) result.getSerializableExtra("flower");
        assertTrue(Arrays.asList("月季", "荷花", "梅花").contains(flower.getName()));

        FlowerResultActivity shown = Robolectric.buildActivity(FlowerResultActivity.class, result).setup().get();
        assertEquals("植物名称：" + flower.getName(), ((TextView) shown.findViewById(R.id.name_view)).getText().toString());
    }

    @Test
    public void aTakenPhotoOpensThePreviewWithRetake() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        KnowFlowersActivity entry = Robolectric.buildActivity(KnowFlowersActivity.class).setup().get();
        entry.findViewById(R.id.camera_view).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(entry).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The file the camera was told to write is found again by the last segment of its output
        // URI under the external pictures directory.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File taken = new File(entry.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        photo(taken.getName(), new byte[]{1, 2, 3});
        // Writing the bytes elsewhere and renaming them into place produces the file where the
        // camera would; the rename must succeed.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), taken.getName()).renameTo(taken));

        // The camera result carries no data intent, so the activity has to use the output file it
        // chose.
        shadowOf(entry).receiveResult(camera.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent chosen = shadowOf(entry).getNextStartedActivity();
        assertEquals("file://" + taken.getAbsolutePath(), chosen.getStringExtra("imagePath"));
        ChooseFlowerActivity choose = Robolectric.buildActivity(ChooseFlowerActivity.class, chosen).setup().get();
        assertEquals("重拍", ((TextView) choose.findViewById(R.id.rechoose_view)).getText().toString());
    }

    @Test
    public void aPhotoWithoutAPlantShowsTheError() throws Exception {
        // An empty file ends with the error group visible and no activity started.
        ChooseFlowerActivity choose = identify(photo("empty.jpg", new byte[0]));
        assertEquals(View.VISIBLE, choose.findViewById(R.id.error_group).getVisibility());
        assertEquals(null, shadowOf(choose).getNextStartedActivity());
    }

    @Test
    public void aDragWithTheFingerLeftAfterAZoomMovesThePreviewByItsOwnDistance() {
        ChooseFlowerActivity choose = Robolectric.buildActivity(ChooseFlowerActivity.class).setup().get();
        TouchImageView preview = choose.findViewById(R.id.choosed_view);
        // A 100 by 100 bitmap gives the view a drawable, so applyZoom can compute its fit.
        preview.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        touch(preview, MotionEvent.ACTION_DOWN, 0, 50, 50);
        // The second finger, at index and id 1, goes down at (250, 250), 200 px right of and below
        // the first.
        touch(preview, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 50, 50, 250, 250);
        for (int i = 1; i <= 10; i++) {
            // Each move spreads the fingers 3 px outward on both axes about the fixed focus (150,
            // 150). After ten moves the span per axis grows from 200 to 260 px, a pinch of 1.3,
            // which lifts the scale above 1.
            touch(preview, MotionEvent.ACTION_MOVE, 10 + 10 * i, 50 - 3 * i, 50 - 3 * i, 250 + 3 * i, 250 + 3 * i);
        }
        // the first finger lifts; the second drags on from where it is
        touch(preview, MotionEvent.ACTION_POINTER_UP, 120, 20, 20, 280, 280);
        float[] before = new float[9];
        preview.getImageMatrix().getValues(before);
        assertTrue(before[Matrix.MSCALE_X] > 1f);
        // After the lift the finger left is id 1 at (280, 280), and that point is the anchor.
        // Moving it to (285, 285) must translate the image by 5 px on each axis. The anchor must
        // not still be the first finger's down point at (50, 50).
        touch(preview, MotionEvent.ACTION_MOVE, 130, 285, 285);
        float[] after = new float[9];
        preview.getImageMatrix().getValues(after);
        // The change in the translation entries, within 0.01, is exactly the 5 px move.
        assertEquals(5f, after[Matrix.MTRANS_X] - before[Matrix.MTRANS_X], 0.01f);
        assertEquals(5f, after[Matrix.MTRANS_Y] - before[Matrix.MTRANS_Y], 0.01f);
    }

    /** One touch event; xy holds x and y of each finger, in pointer-id order. */
    private static void touch(View view, int action, long time, float... xy) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            // A lone pointer gets id 1 except on ACTION_DOWN, so the finger left after the first
            // lifts keeps the id it had before.
            ids[i].id = xy.length == 2 && action != MotionEvent.ACTION_DOWN ? 1 : i;
            points[i] = new MotionEvent.PointerCoords();
            points[i].x = xy[2 * i];
            points[i].y = xy[2 * i + 1];
        }
        MotionEvent event = MotionEvent.obtain(0, time, action, ids.length, ids, points, 0, 0, 1f, 1f, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void noPhotoSendsNothing() {
        ChooseFlowerActivity choose = Robolectric.buildActivity(ChooseFlowerActivity.class).setup().get();
        choose.findViewById(R.id.ok_view).performClick();
        // With no imagePath extra, confirming leaves query_layout gone.
        assertEquals(View.GONE, choose.findViewById(R.id.query_layout).getVisibility());
    }
}
