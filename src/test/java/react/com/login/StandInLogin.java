/*
 * Static helpers shared by the test classes. start points the app's global config at a
 * StandInServer. smsCode and serverUser read the server's in-memory state map. login performs a
 * real login's two HTTP calls with OkHttp and saves the reply as the app's session, and waitFor
 * pumps the main looper. The class keeps no state of its own; everything it changes is static in
 * the app or the server and outlives a test unless it is reset.
 */
package react.com.login;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.lanvelor.mobiletour.base.foundation.AppConfig;
import com.lanvelor.mobiletour.base.foundation.AppHolder;
import com.lanvelor.mobiletour.base.foundation.bean.UserInfo;
import com.lanvelor.mobiletour.base.foundation.network.GsonUtil;
import com.lanvelor.mobiletour.base.foundation.utils.comm.PreferenceStore;
import com.lanvelor.mobiletour.base.foundation.utils.comm.UserSession;
import com.lanvelor.mobiletour.base.foundation.utils.logutils.ToastUtils;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import example.tour.server.StandInServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Test support: the stand-in server, a user logged in through it, waiting for replies, FileProvider's roots. */
public final class StandInLogin {
    /** Points the app (AppConfig) at the shared stand-in server. */
    public static StandInServer start() {
        return start(StandInServer.shared());
    }

    public static StandInServer start(StandInServer server) {
        // AppHolder must hold the Robolectric application before app code asks it for a context.
        // debug and serverUrl are static, so they apply to every later request.
        AppHolder.getInstance().setApplication(RuntimeEnvironment.getApplication());
        AppConfig.debug = true;
        AppConfig.serverUrl = server.baseUrl();
        return server;
    }

    /** The SMS code the server made for purpose ("login"/"cancel") and phone, or null. */
    @SuppressWarnings("unchecked")
    public static String smsCode(StandInServer server, String purpose, String phone) {
        // Codes are keyed "purpose:phone", for example "login:13812345678". A missing map means no
        // code has been issued yet.
        Map<String, String> codes = (Map<String, String>) server.state.get("smsCodes");
        return codes == null ? null : codes.get(purpose + ":" + phone);
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> serverUser(StandInServer server, String phone) {
        // Returns null when the phone has no account, as after a cancellation. It throws if the
        // server holds no "users" map at all.
        return ((Map<String, Map<String, Object>>) server.state.get("users")).get(phone);
    }

    /** Logs a user in at the server (code request, then LOGIN) and stores the session in the app. */
    public static void login(StandInServer server, String phone) throws Exception {
        // Order matters: the login call needs the code that this request makes the server create.
        post(server, "jtour-yjy-client/sso/customer/yimeiSms/sendMessageToLogin", "phoneNum", phone, "nationcode", "86");
        String reply = post(server, "jtour-yjy-client/sso/customer/appLoginOrRegister",
                "phoneNum", phone, "code", smsCode(server, "login", phone));
        Context context = RuntimeEnvironment.getApplication();
        // Dropping the cached user makes the session be rebuilt from this reply.
        UserSession.userInfo = null;
        UserSession.saveLogin(context, GsonUtil.fromJson(reply, UserInfo.class), reply);
        // Stores the area code 86, the same code the first request sent as nationcode.
        PreferenceStore.putString(context, "phone_area_code", "86");
    }

    private static String post(StandInServer server, String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // kv holds name and value pairs. An odd length throws ArrayIndexOutOfBoundsException on
        // the last name.
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        Request request = new Request.Builder().url(server.baseUrl() + path).post(form.build()).build();
        // A synchronous call on the test thread with a fresh client. The whole body is read as a
        // string.
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    /** Runs the main looper until the condition holds (at most about 5 s). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round sleeps 10 ms so background work can finish, then idles the main looper so the
        // callbacks it posted run. A timeout is not reported; callers assert afterwards.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One last idle runs anything posted by the step that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clears FileProvider's static cache of each authority's roots, which outlives the test (and the app
     *  folders) that filled it. */
    public static void clearFileProviderRoots() throws Exception {
        // Reflection on FileProvider's private static field; getDeclaredField throws
        // NoSuchFieldException if the field is absent.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Reads the text of the custom toast layout, or null if no toast has been shown yet.
     */
    public static String lastToast() {
        return ToastUtils.getToast() == null ? null : String.valueOf(((TextView) ToastUtils.getToast().getView()
                .findViewById(com.lanvelor.mobiletour.base.R.id.toast_tv)).getText());
    }
}
