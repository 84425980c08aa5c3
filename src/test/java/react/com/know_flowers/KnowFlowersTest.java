package react.com.know_flowers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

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
        // Each test gets fresh app folders, and FileProvider's static root cache would otherwise
        // still point at the previous test's folders, so this must run before any photo Uri is
        // built.
        StandInLogin.clearFileProviderRoots();
        StandInServer server = StandInLogin.start();
        // The http.proxyHost and http.proxyPort properties are read by the JVM's default proxy
        // selector, so the app's HTTP requests go to the local server's port instead of the named
        // host.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Writes the bytes into a file of that name under the app's files dir, replacing any earlier
     * one, and returns it for use as a picked or taken photo.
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
        // getNextStartedActivity pops one queued intent per call, so this empties the queue;
        // otherwise the peek in the wait below would see an intent from setup and end the wait at
        // once.
        while (shadowOf(choose).getNextStartedActivity() != null) {
            // only what the identification starts is looked at below
        }
        choose.findViewById(R.id.ok_view).performClick();
        // Up to 500 rounds of 10 ms (about 5 s), ending as soon as an activity start is queued or
        // the error group shows. Each round idles the main looper so callbacks posted by the
        // network reply run. The helper returns even on timeout, and callers then assert on the
        // outcome.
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
        // The default here is true, so the assertion passes only if the extra is present and
        // explicitly false.
        assertFalse(chosen.getBooleanExtra("fromCamera", true));

        Intent result = shadowOf(identify(rose)).getNextStartedActivity();
        assertEquals(FlowerResultActivity.class.getName(), result.getComponent().getClassName());
        Flower flower = (Flower) result.getSerializableExtra("flower");
        // Any of these three names is accepted, so only membership is checked.
        assertTrue(Arrays.asList("月季", "荷花", "梅花").contains(flower.getName()));

        // The result screen is built from the very intent the chooser started, so it reads the
        // same Flower extra.
        FlowerResultActivity shown = Robolectric.buildActivity(FlowerResultActivity.class, result).setup().get();
        assertEquals("植物名称：" + flower.getName(), ((TextView) shown.findViewById(R.id.name_view)).getText().toString());
    }

    @Test
    public void aTakenPhotoOpensThePreviewWithRetake() throws Exception {
        // With the camera permission already granted, the click goes straight to the capture
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        KnowFlowersActivity entry = Robolectric.buildActivity(KnowFlowersActivity.class).setup().get();
        entry.findViewById(R.id.camera_view).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(entry).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture request names its output file through EXTRA_OUTPUT. The test rebuilds that
        // path in the external Pictures dir from the Uri's last segment, because that is where the
        // camera would have written.
        File taken = new File(entry.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        photo(taken.getName(), new byte[]{1, 2, 3});
        // photo always writes into filesDir, so the file is moved to the expected output path;
        // renameTo returns false if the move fails, which fails the test.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), taken.getName()).renameTo(taken));

        // The result carries no data, because a capture that uses EXTRA_OUTPUT leaves its image
        // only in the prearranged file.
        shadowOf(entry).receiveResult(camera.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent chosen = shadowOf(entry).getNextStartedActivity();
        assertEquals("file://" + taken.getAbsolutePath(), chosen.getStringExtra("imagePath"));
        ChooseFlowerActivity choose = Robolectric.buildActivity(ChooseFlowerActivity.class, chosen).setup().get();
        assertEquals("重拍", ((TextView) choose.findViewById(R.id.rechoose_view)).getText().toString());
    }

    @Test
    public void aPhotoWithoutAPlantShowsTheError() throws Exception {
        // An empty byte array serves as a photo with no plant in it: the identification must show
        // the error and start no screen.
        ChooseFlowerActivity choose = identify(photo("empty.jpg", new byte[0]));
        assertEquals(View.VISIBLE, choose.findViewById(R.id.error_group).getVisibility());
        assertEquals(null, shadowOf(choose).getNextStartedActivity());
    }

    @Test
    public void noPhotoSendsNothing() {
        // Built without an imagePath extra, so the OK click must leave query_layout hidden.
        ChooseFlowerActivity choose = Robolectric.buildActivity(ChooseFlowerActivity.class).setup().get();
        choose.findViewById(R.id.ok_view).performClick();
        assertEquals(View.GONE, choose.findViewById(R.id.query_layout).getVisibility());
    }
}
