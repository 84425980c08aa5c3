/*
 * Checks that LocationUploader sends the stored location to the server only when it is a real fix,
 * and only once for the same logged-in customer. The test logs a customer in against a local
 * server and calls uploadLocation three times. After each call it lets background work and
 * main-looper callbacks finish, then reads the uploads the server recorded.
 */
package react.com.map.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lanvelor.mobiletour.base.foundation.bean.LocationInfoModel;
import com.lanvelor.mobiletour.base.foundation.utils.comm.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import example.tour.server.StandInServer;
import react.com.login.StandInLogin;

/** The own location goes to the server once per logged-in customer, and only a real fix. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationUploaderTest {

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> uploads(StandInServer server) {
        // The server keeps uploads under "locationUploads"; the entry stays null until the first
        // upload arrives, and the first assertion relies on that.
        return (List<Map<String, Object>>) server.state.get("locationUploads");
    }

    private static void settle() throws InterruptedException {
        // Fifty rounds of a 10 ms sleep plus a main-looper drain give the upload and its callbacks
        // about 500 ms to run.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aRealFixIsUploadedOncePerCustomer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer server = StandInLogin.start(StandInServer.start(0));
        StandInLogin.login(server, "13900001111");

        // The default point (武汉) is no fix: nothing is sent.
        LocationUploader.uploadLocation(app);
        settle();
        assertNull(uploads(server));

        LocationInfoModel fix = new LocationInfoModel();
        fix.latitude = 30.6;
        fix.longitude = 114.35;
        fix.city = "武汉";
        LocationStore.saveLocation(app, fix);
        LocationUploader.uploadLocation(app);
        settle();
        assertEquals(1, uploads(server).size());
        assertEquals("武汉", uploads(server).get(0).get("city"));
        assertEquals(30.6, (Double) uploads(server).get(0).get("latitude"), 1e-9);

        // Same customer and same fix, so the count must stay at 1.
        LocationUploader.uploadLocation(app);
        settle();
        assertEquals(1, uploads(server).size());
        server.stop();
    }
}
