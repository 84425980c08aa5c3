/*
 * Opens ImageGalleryActivity with three small PNG files, passed as file URIs in a bundle. It
 * checks that the gallery starts at the given position, shows a 1-based counter, decodes the right
 * image and saves it. Saving writes one copy under kctour/downloadPic on external storage and
 * another through the MediaStore into a stream the test registers, then broadcasts a media scan
 * and shows a toast. Native graphics mode makes bitmaps really decode, so getPixel returns the
 * drawn color.
 */
package com.lanvelor.mobiletour.base.foundation.widget.imagegallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lanvelor.mobiletour.base.R;
import com.lanvelor.mobiletour.base.foundation.AppHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageGalleryActivityTest {

    private static String writeImage(Application app, String name, int color) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(16, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return "file://" + file.getAbsolutePath();
    }

    @Test
    public void showsTheGivenImagesFromThePositionAndSavesOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHolder.getInstance().setApplication(app);
        Bundle bundle = new Bundle();
        bundle.putStringArray("images", new String[]{
                writeImage(app, "red.png", Color.RED), writeImage(app, "green.png", Color.GREEN),
                writeImage(app, "blue.png", Color.BLUE)});
        // Position 1 is the green image, the second of three, so the counter reads 2/3.
        bundle.putInt("position", 1);
        Intent intent = new Intent(app, ImageGalleryActivity.class).putExtra("bundle", bundle);
        ImageGalleryActivity activity = Robolectric.buildActivity(ImageGalleryActivity.class, intent).setup().get();

        ViewPager pager = activity.findViewById(R.id.home_page);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3张", ((TextView) activity.findViewById(R.id.indicator)).getText().toString());

        View download = activity.findViewById(R.id.download_view);
        // The download view appears asynchronously. The loop polls its visibility up to 500 rounds
        // of 10 ms, draining the looper each time.
        for (int i = 0; i < 500 && download.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, download.getVisibility());
        // instantiateItem gives the page for position 1. A pure green pixel at 2,2 shows the right
        // file was decoded for it.
        ImageView page = (ImageView) pager.getAdapter().instantiateItem(pager, 1);
        Bitmap shown = ((BitmapDrawable) page.getDrawable()).getBitmap();
        assertEquals(Color.GREEN, shown.getPixel(2, 2));

        // External storage is mounted before the click so the save can write to the downloadPic
        // folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The MediaStore copy is written to the stream Robolectric's resolver hands out (inserts
        // are numbered from 1).
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        shadowOf(activity.getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), copy);
        download.performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "kctour/downloadPic/green.png");
        // Both the file copy and the MediaStore copy must already be non-empty right after the
        // click, with no waiting in between.
        assertTrue(saved.getPath(), saved.length() > 0);
        assertTrue(copy.size() > 0);
        // Draining the looper lets the scanner broadcast and the toast go out before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent scan = shadowOf(activity).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", scan.getAction());
        // The media scanner is told of the copy that the MediaStore made.
        assertTrue(new File(scan.getData().getPath()).getName().startsWith("green.png"));
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv);
        assertEquals("成功下载到相册", toast.getText().toString());

        // Tapping the image closes the gallery.
        page.performClick();
        assertTrue(activity.isFinishing());
    }
}
