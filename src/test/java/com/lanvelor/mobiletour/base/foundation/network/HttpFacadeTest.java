/*
 * Sends requests through HttpFacade to a local StandInServer started by StandInLogin and checks
 * how HttpCallback routes replies. Success bodies go to onSuccess and HTTP errors go to onFailure
 * with their status. Codes -1 and -2 go to onInterceptedResponse with the reply's message toasted,
 * and -3 is intercepted as well; a -3 caused by an unknown token also ends the saved login.
 * Replies arrive on the main looper, so each test waits through await, which polls and idles that
 * looper.
 */
package com.lanvelor.mobiletour.base.foundation.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Build;
import android.os.Looper;
import android.widget.TextView;

import com.alsaria.android.http.HttpRequestParams;
import com.lanvelor.mobiletour.base.R;
import com.lanvelor.mobiletour.base.foundation.bean.UserInfo;
import com.lanvelor.mobiletour.base.foundation.utils.comm.PreferenceStore;
import com.lanvelor.mobiletour.base.foundation.utils.comm.UserSession;
import com.lanvelor.mobiletour.base.foundation.utils.logutils.ToastUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import example.tour.server.StandInServer;
import react.com.login.StandInLogin;

/** Requests through HttpFacade to the stand-in server, and how HttpCallback sorts the replies. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpFacadeTest {
    private Application app;
    private StandInServer server;

    /** Records what reached the caller's callback. */
    static class Recorder extends HttpCallback {
        /**
         * Each field is set by one callback; whichever is non-null tells the test where the reply
         * was routed.
         */
        String body;
        Integer failure;
        boolean intercepted;

        @Override
        public void onSuccess(String responseStr) {
            body = responseStr;
        }

        @Override
        public void onFailure(int statusCode, Throwable error) {
            failure = statusCode;
        }

        @Override
        public void onInterceptedResponse() {
            intercepted = true;
        }

        /**
         * True once any of the three callbacks has fired.
         */
        boolean done() {
            return body != null || failure != null || intercepted;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = StandInLogin.start();
        // Starts each test logged out, so a login saved earlier does not affect the token checks.
        UserSession.logout(app);
        // Echoes the code and msg parameters back as the reply, letting a test pick any response
        // code.
        server.on("test/reply", call -> StandInServer.reply(Integer.parseInt(call.param("code")), call.param("msg"), null));
        // Throwing from the handler is expected to produce an HTTP 500, which the onFailure test
        // relies on.
        server.on("test/broken", call -> {
            throw new IllegalStateException("broken");
        });
    }

    private Recorder await(Recorder recorder) throws InterruptedException {
        // Up to 500 rounds of a 10 ms sleep plus a main-looper idle, about five seconds, before
        // failing with a message.
        for (int i = 0; i < 500 && !recorder.done(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer from the stand-in server", recorder.done());
        return recorder;
    }

    private Recorder reply(int code, String msg) throws InterruptedException {
        HttpRequestParams params = new HttpRequestParams();
        params.put("code", code);
        params.put("msg", msg);
        Recorder recorder = new Recorder();
        HttpFacade.getDataByUrl(app, server.baseUrl() + "test/reply", params, recorder);
        return await(recorder);
    }

    /**
     * Reads the text of the most recent toast from its layout's toast_tv view.
     */
    private static String toastText() {
        return ((TextView) ToastUtils.getToast().getView().findViewById(R.id.toast_tv)).getText().toString();
    }

    @Test
    public void postSendsItsFieldsThroughTheJsonkey1056Body() throws Exception {
        HttpRequestParams params = new HttpRequestParams();
        params.put("phoneNum", "13912345678");
        params.put("nationcode", "86");
        params.put("isRegister", "1");
        Recorder recorder = new Recorder();
        HttpFacade.postData(app, Urls.UrlEnum.GET_VERIFICATION_CODE, params, recorder);
        await(recorder);
        BaseResponse reply = GsonUtil.fromJson(recorder.body, BaseResponse.class);
        assertEquals(200, reply.getCode());
        @SuppressWarnings("unchecked")
        Map<String, String> codes = (Map<String, String>) server.state.get("smsCodes");
        assertNotNull(codes.get("login:13912345678"));
    }

    @Test
    public void failureCodesAreInterceptedWithTheirMessageShown() throws Exception {
        Recorder minusOne = reply(-1, "参数错误");
        assertTrue(minusOne.intercepted);
        assertNull(minusOne.body);
        assertEquals("参数错误", toastText());

        Recorder minusTwo = reply(-2, "服务繁忙");
        assertTrue(minusTwo.intercepted);
        assertEquals("服务繁忙", toastText());

        // other negative codes are the caller's to handle
        Recorder minusFive = reply(-5, "其他");
        assertFalse(minusFive.intercepted);
        assertNotNull(minusFive.body);
    }

    @Test
    public void expiredLoginLogsOutOnlyWhenTheBodySaysToLogin() throws Exception {
        String json = "{\"code\":200,\"data\":{\"id\":\"7\",\"phone\":\"13900000007\",\"token\":\"stale\"}}";
        // Saves a login whose token, stale, the server does not know.
        UserSession.saveLogin(app, UserInfo.parseFromJson(json), json);
        assertTrue(UserSession.isLoggedIn(app));

        // A -3 with an ordinary message is intercepted but leaves the login in place.
        Recorder other = reply(-3, "请稍后");
        assertTrue(other.intercepted);
        assertTrue(UserSession.isLoggedIn(app));

        // the server answers an unknown token with -3 TO_LOGIN
        HttpRequestParams params = new HttpRequestParams();
        params.put("token", UserSession.getToken(app));
        Recorder recorder = new Recorder();
        // This reply is intercepted too, but it logs the user out and replaces the toast with the
        // re-login message.
        HttpFacade.postData(app, Urls.UrlEnum.GET_USER_INFO_BY_TOKEN, params, recorder);
        await(recorder);
        assertTrue(recorder.intercepted);
        assertFalse(UserSession.isLoggedIn(app));
        assertEquals("登录失效，请重新登录", toastText());
    }

    @Test
    public void anHttpErrorReachesOnFailureWithItsStatus() throws Exception {
        Recorder recorder = new Recorder();
        // Null params are accepted for a request with no fields.
        HttpFacade.getDataByUrl(app, server.baseUrl() + "test/broken", null, recorder);
        await(recorder);
        assertEquals(Integer.valueOf(500), recorder.failure);
    }

    @Test
    public void userAgentNamesChannelVersionDeviceAndApp() {
        PreferenceStore.putString(app, "appChannel", "huawei");
        // The agent is expected to start with yhb_ plus the stored channel, then KC/ and the
        // version name, then the device model with spaces turned into + and the OS release. It is
        // expected to end with ;yjy/app).
        String expected = String.format("yhb_huawei KC/%s (%s; Android OS %s; ", DeviceInfo.getVersionName(app),
                Build.MODEL.replace(" ", "+"), Build.VERSION.RELEASE);
        String agent = DeviceInfo.buildUserAgent(app);
        assertTrue(agent, agent.startsWith(expected));
        assertTrue(agent, agent.endsWith(" ;yjy/app)"));
    }
}
