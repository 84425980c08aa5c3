/*
 * Checks two file stores. FileCopier.copyStream must leave no target file and call no callback
 * when its source fails midway. PropertyStore.writeProperty must add its key to the property file
 * under external storage while keeping the lines already in it.
 */
package com.lanvelor.mobiletour.base.foundation.utils.comm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import kotlin.Unit;

/** The copies of the bundled videos and the property file that keeps the device id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileStoresTest {

    @Test
    public void aCopyThatFailsPartwayLeavesNoFileAndReportsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File video = new File(app.getFilesDir(), "mine7.mp4");
        boolean[] reported = {false};
        // Holds 300 KiB of zeros. The first read succeeds and moves pos past 0, so every later
        // read throws.
        InputStream failing = new ByteArrayInputStream(new byte[300 * 1024]) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                if (pos > 0) throw new IllegalStateException("read failed");
                return super.read(b, off, len);
            }
        };
        FileCopier.INSTANCE.copyStream(failing, video, new File(app.getFilesDir(), "mine.tmp"),
                () -> { reported[0] = true; return Unit.INSTANCE; });
        // The copy may finish on another thread. The sleep gives it time, and idling the main
        // looper runs any callback it posted there before the checks.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(video.exists());
        assertFalse(reported[0]);
    }

    @Test
    public void writingAPropertyKeepsThoseSavedBefore() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // The storage permissions and a mounted state let the store read and write external
        // storage under Robolectric.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = new File(Environment.getExternalStorageDirectory(), app.getPackageName() + "/property.properties");
        file.getParentFile().mkdirs();
        // The file already holds a key from an earlier run, which writeProperty must not drop.
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("savedByAnEarlierRun=yes\n");
        }

        PropertyStore.instance.writeProperty(app, "c9", "true");

        String saved = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        assertTrue(saved, saved.contains("savedByAnEarlierRun=yes"));
        assertTrue(saved, saved.contains("c9=true"));
    }
}
