package react.com.map.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lanvelor.mobiletour.base.foundation.AppConfig;
import com.lanvelor.mobiletour.base.foundation.AppHolder;
import com.lanvelor.mobiletour.base.foundation.bean.LocationInfoModel;
import com.lanvelor.mobiletour.base.foundation.bean.UserInfo;
import com.lanvelor.mobiletour.base.foundation.network.GsonUtil;
import com.lanvelor.mobiletour.base.foundation.utils.comm.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import example.tour.server.StandInServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The own location goes to the server once per logged-in customer, and only a real fix. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationUploaderTest {

    private static String post(StandInServer server, String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        Request request = new Request.Builder().url(server.baseUrl() + path).post(form.build()).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> uploads(StandInServer server) {
        return (List<Map<String, Object>>) server.state.get("locationUploads");
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aRealFixIsUploadedOncePerCustomer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHolder.getInstance().setApplication(app);
        StandInServer server = StandInServer.start(0);
        AppConfig.debug = true;
        AppConfig.serverUrl = server.baseUrl();
        String phone = "13900001111";
        post(server, "jtour-yjy-client/sso/customer/yimeiSms/sendMessageToLogin", "phoneNum", phone, "nationcode", "86");
        @SuppressWarnings("unchecked")
        String code = ((Map<String, String>) server.state.get("smsCodes")).get("login:" + phone);
        String reply = post(server, "jtour-yjy-client/sso/customer/appLoginOrRegister", "phoneNum", phone, "code", code);
        UserSession.saveLogin(app, GsonUtil.fromJson(reply, UserInfo.class), reply);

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

        LocationUploader.uploadLocation(app);
        settle();
        assertEquals(1, uploads(server).size());
        server.stop();
    }
}
