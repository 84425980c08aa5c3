/*
 * Checks ImageLoader's URL resolution, and that a local PNG is decoded and set on an ImageView
 * with the success callback fired. The load runs asynchronously, so the test polls the main looper
 * until a BitmapDrawable appears.
 */
package com.alsaria.android.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageLoaderTest {

    @Test
    public void relativeUrlsGoToTheImageServer() {
        assertEquals("https://pics.imagecdn.example/pics/a/b.jpg", ImageLoader.resolveUrl("a/b.jpg"));
        assertEquals("file:///x.png", ImageLoader.resolveUrl("file:///x.png"));
    }

    @Test
    public void loadsALocalImageIntoTheView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "red.png");
        // A 12 by 8 solid red bitmap written as lossless PNG gives an exact width and pixel colour
        // to check after decoding.
        Bitmap source = Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView view = new ImageView(app);
        // Index 0 records success and index 1 failure; an array lets the anonymous callback write
        // to them.
        boolean[] result = new boolean[2];

        ImageLoader.loadWithOptions("file://" + file.getAbsolutePath(), view, null, null, 2,
                new ImageLoader.LoadCallback() {
                    @Override
                    public void onFailure() {
                        result[1] = true;
                    }

                    @Override
                    public void onSuccess() {
                        result[0] = true;
                    }
                });
        // Waits at most about five seconds, idling the main looper after each 10 ms sleep so
        // posted results run.
        for (int i = 0; i < 500 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(result[0]);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(12, shown.getWidth());
        assertEquals(Color.RED, shown.getPixel(3, 3));
    }
}
