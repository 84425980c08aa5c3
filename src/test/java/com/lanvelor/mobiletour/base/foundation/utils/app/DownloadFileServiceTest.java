/*
 * Checks the update download end to end. An UPDATE_VERSION answer saved in PreferenceStore points
 * at an apk on the server from StandInLogin.start, the service is started, and the test polls
 * until an activity start shows up. It then checks three things: the started intent is a view
 * intent through the file provider authority, the saved yhb.apk matches the source file byte for
 * byte, and notification 1 reports the finished download.
 */
package com.lanvelor.mobiletour.base.foundation.utils.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.lanvelor.mobiletour.base.foundation.bean.CLIENT_OFFLINE_CACHE_KEY;
import com.lanvelor.mobiletour.base.foundation.utils.comm.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import react.com.login.StandInLogin;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadFileServiceTest {
    @Test
    public void downloadsTheNewVersionWithProgressAndOpensTheInstaller() throws Exception {
        StandInLogin.clearFileProviderRoots();
        Application app = RuntimeEnvironment.getApplication();
        String apkUrl = StandInLogin.start().baseUrl() + "files/yhb-1.1.0.apk";
        // The cached JSON has the shape of a server answer, and its downloadUrl is the apk on the
        // server started just above.
        PreferenceStore.putString(app, CLIENT_OFFLINE_CACHE_KEY.UPDATE_VERSION.name(),
                "{\"code\":200,\"data\":{\"appVersion\":\"1.1.0\",\"downloadUrl\":\"" + apkUrl + "\"}}");

        // External storage is marked mounted before the service starts. The apk is then expected
        // under getExternalFilesDir(null).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildService(DownloadFileService.class).create().startCommand(0, 1);
        Intent install = null;
        // Polls up to 3000 rounds of 10 ms, draining the main looper each time, until the
        // installer intent shows up as the next started activity.
        for (int i = 0; i < 3000 && install == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(app).getNextStartedActivity();
        }

        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("com.welrilor.yhb.fileProvider", install.getData().getAuthority());
        File apk = new File(app.getExternalFilesDir(null), "yhb.apk");
        assertArrayEquals(Files.readAllBytes(new File("stubs/example/tour/server/data/yhb-1.1.0.apk").toPath()), Files.readAllBytes(apk.toPath()));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1 carries the progress text. Its final text must be the 100 percent
        // message, so the last progress update has to land after all the bytes are written.
        assertEquals("已下载100%", shadowOf(manager).getNotification(1).extras.getString("android.text"));
    }
}
