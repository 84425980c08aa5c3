/*
 * Robolectric tests that open WebViewActivity with a url extra and act as the loaded page would.
 * call() takes the "yjy" JavaScript interface from the shadow WebView, sends it a
 * jsCallNativeHandler request, idles the main looper and returns the last evaluated script. Other
 * tests drive the WebViewClient and WebChromeClient callbacks, send touch sequences to the refresh
 * layout, or feed activity results back. They then check started intents, dialogs, loaded URLs and
 * view visibility. Each test starts logged out with a page already open; some reopen the activity,
 * which replaces both fields.
 */
package react.com.webview.kcweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebViewClient;

import com.lanvelor.mobiletour.base.foundation.AppHolder;
import com.lanvelor.mobiletour.base.foundation.bean.UserInfo;
import com.lanvelor.mobiletour.base.foundation.utils.app.DownloadFileService;
import com.lanvelor.mobiletour.base.foundation.utils.app.UpdateDialog;
import com.lanvelor.mobiletour.base.foundation.utils.comm.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import react.com.login.StandInLogin;

import react.com.webview.R;
import react.com.webview.hybrid.activity.WebViewActivity;

/** A page in WebViewActivity calls yjy.callHandler; the reply comes back as yjyCallback(id, json). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebBridgeTest {
    /**
     * A server login reply. parseFromJson and saveLogin store it, and its phone, token, btoken and
     * customerInfoId values later show up in bridge replies and in query strings.
     */
    private static final String USER = "{\"code\":200,\"message\":\"ok\",\"data\":{\"id\":\"7\",\"phone\":\"13800000000\","
            + "\"token\":\"tk7\",\"btoken\":\"bt7\",\"customerInfoId\":\"9\",\"nickName\":\"小王\"}}";

    /**
     * Both fields are reassigned by open() and by the pull-to-refresh test, so helpers always act
     * on the newest activity.
     */
    private WebViewActivity activity;
    private BaseWebView webView;

    @Before
    public void setUp() {
        AppHolder.getInstance().setApplication(RuntimeEnvironment.getApplication());
        // Logging out first gives every test the same signed-out start, which the user-info and
        // logout-marker tests rely on.
        UserSession.logout(RuntimeEnvironment.getApplication());
        open("https://m.example/page");
    }

    private void open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", url);
        activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.webView);
    }

    private String call(String method, String parameter) {
        // The bridge is registered under the name "yjy"; the cast fails if a different object is
        // registered there.
        KcJsCallback bridge = (KcJsCallback) shadowOf(webView).getJavascriptInterface("yjy");
        // The parameter is spliced in raw, so callers must pass valid JSON text. Every call uses
        // callback id cb1, which is why replies start with yjyCallback('cb1'.
        bridge.callHandler("jsCallNativeHandler",
                "{\"methodName\":\"" + method + "\",\"callBackId\":\"cb1\",\"parameter\":" + parameter + "}");
        shadowOf(Looper.getMainLooper()).idle();
        // Only the last evaluated script comes back. A handler that answers later leaves an older
        // script here, which is why callServer polls.
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void pageLoadsTheUrlWithTheBridge() {
        assertEquals("https://m.example/page", shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getJavascriptInterface("yjy") instanceof KcJsCallback);
    }

    @Test
    public void cacheSetThenGetAnswersTheStoredValue() {
        // Setting a value answers with code 1, a null msg and null data, and the assertion checks
        // the exact string.
        assertEquals("yjyCallback('cb1','{\"code\":1,\"msg\":null,\"data\":null}')",
                call("yjySetCacheWithKey", "{\"key\":\"city\",\"value\":\"武汉\"}"));
        // The stored value comes back under data.value.
        assertTrue(call("yjyGetCacheWithKey", "{\"key\":\"city\"}").contains("\"data\":{\"value\":\"武汉\"}"));
    }

    @Test
    public void deviceInfoAnswersTheDevice() {
        String reply = call("yjyGetDeviceInfo", "{}");
        assertTrue(reply, reply.contains("\"code\":1,\"msg\":\"成功\""));
        assertTrue(reply, reply.contains("\"systemName\":\"Android\""));
        assertTrue(reply, reply.contains("\"netWorkType\""));
    }

    @Test
    public void aPageOfAnotherSiteThatTheUserFollowedGetsNoAnswer() {
        // After the WebView moves to another host, the bridge call is not answered: the last
        // script is still the page signal, not a yjyCallback.
        webView.loadUrl("https://other.example/page");
        assertEquals("yjySignal('pageWillShow','null')", call("yjyGetDeviceInfo", "{}"));
    }

    @Test
    public void userInfoAnswersOnlyALoggedInUser() {
        // While logged out, the reply is code -1 with the not-logged-in message.
        assertTrue(call("yjyGetUserInfo", "{}").contains("\"code\":-1,\"msg\":\"用户未登录\""));

        // Once saveLogin has stored USER, the same call answers code 1 and includes its token.
        UserSession.saveLogin(activity, UserInfo.parseFromJson(USER), USER);
        String reply = call("yjyGetUserInfo", "{}");
        assertTrue(reply, reply.contains("\"code\":1"));
        assertTrue(reply, reply.contains("\"token\":\"tk7\""));
    }

    @Test
    public void loginGoesToLoginActivityAndAnswersWhenItComesBack() {
        // A login request starts LoginActivity for result rather than answering at once.
        call("yjyLogin", "{\"from\":\"web\"}");
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("react.com.login.activity.LoginActivity", login.intent.getComponent().getClassName());

        // LoginActivity hands back WEB_LOGIN_SUCCESS; the page gets the login signal and its answer.
        shadowOf(activity).receiveResult(login.intent, 395, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("yjyCallback('cb1','{\"code\":1,\"msg\":\"成功\",\"data\":null}')",
                shadowOf(webView).getLastEvaluatedJavascript());

        // A second request gets a different result code, and that code is answered with code -1
        // and the cancel-login message.
        call("yjyLogin", "{\"from\":\"web\"}");
        login = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(login.intent, 319, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("\"code\":-1,\"msg\":\"用户取消登录\""));
    }

    @Test
    public void saveToGalleryAnswersAFailureForAnAddressItCannotFetch() {
        // A file address on the sdcard path cannot be fetched here, so the bridge answers code -1
        // with the save-failed message.
        String reply = call("saveToGallery", "{\"imageUrl\":\"file:///sdcard/pic.jpeg\"}");
        assertTrue(reply, reply.contains("\"code\":-1,\"msg\":\"图片保存失败\""));
    }

    /** Waits for the answer of a call that goes to the stand-in server. */
    private String callServer(String method, String parameter) throws InterruptedException {
        // Starts the server the handler contacts, then polls like waitFor: at most 500 rounds of
        // 10 ms, until the last script starts with yjyCallback. The last script is returned even
        // on timeout, so the caller's assertions show what arrived.
        StandInLogin.start();
        String js = call(method, parameter);
        for (int i = 0; i < 500 && !js.startsWith("yjyCallback"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            js = shadowOf(webView).getLastEvaluatedJavascript();
        }
        return js;
    }

    @Test
    public void requestFromNativeAnswersTheServersReply() throws Exception {
        // requestData is a JSON string nested inside JSON, hence the escaped quotes. The reply
        // wraps the server's body under data.
        String reply = callServer("yjyRequestFromNative",
                "{\"url\":\"jtour-yjy-client/version/syncAppVersion\",\"method\":\"POST\",\"requestData\":\"{\\\"appType\\\":\\\"Android\\\"}\"}");
        assertTrue(reply, reply.contains("\"code\":1,\"msg\":\"成功\",\"data\":{\"code\":200"));
        assertTrue(reply, reply.contains("\"appVersion\":\"1.1.0\""));
    }

    @Test
    public void checkUpdateAnswersTheLatestVersion() throws Exception {
        // With update 0 the bridge only reports the latest version, and updateState is "1".
        String reply = callServer("yjyCheckUpdate", "{\"update\":0}");
        assertTrue(reply, reply.contains("\"code\":1,\"msg\":\"正常\""));
        assertTrue(reply, reply.contains("\"appVersion\":\"1.1.0\"") && reply.contains("\"updateState\":\"1\""));
    }

    @Test
    public void checkUpdateWithUpdateAsksAndStartsTheDownload() throws Exception {
        // With update 1 the reply's updateState is "2", and an UpdateDialog asks before
        // downloading.
        String reply = callServer("yjyCheckUpdate", "{\"update\":1}");
        assertTrue(reply, reply.contains("\"updateState\":\"2\""));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateDialog);
        // Confirming starts DownloadFileService, which the shadow application records as the next
        // started service.
        dialog.findViewById(R.id.bt_confirm).performClick();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadFileService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void unregisterGoesToCancellationAndAnswersWhenItComesBack() {
        // Unregistering needs a logged-in user, then a confirm dialog whose ok button starts
        // CancellationActivity for result.
        UserSession.saveLogin(activity, UserInfo.parseFromJson(USER), USER);
        call("yjyUnRegister", "{}");
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        ShadowActivity.IntentForResult cancel = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("react.com.login.cancellation.CancellationActivity", cancel.intent.getComponent().getClassName());

        // This result code makes the page receive code 1 with the unregistered message.
        shadowOf(activity).receiveResult(cancel.intent, 224, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("\"code\":1,\"msg\":\"成功注销\""));
    }

    @Test
    public void newWebViewOpensShopLinksInTheShopAndHotelInTheOfflinePage() {
        // A shop address opens YouZanActivity, not another WebViewActivity.
        call("yjyNewWebview", "{\"url\":\"https://shop.youzan.example/v2/home\"}");
        assertEquals("react.com.youzan.YouZanActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The hotel address is swapped for a bundled asset page with hideAppHeader=1, and the page
        // title is carried in the extras.
        call("yjyNewWebview", "{\"url\":\"https://www.example/sx/hotel/index\",\"title\":\"酒店\"}");
        Intent hotel = shadowOf(activity).getNextStartedActivity();
        assertEquals("file:///android_asset/nativeWeb/hotel/index.html?hideAppHeader=1", hotel.getStringExtra("url"));
        assertEquals("酒店", hotel.getStringExtra("title"));
    }

    @Test
    public void geolocationPromptIsAllowedWhenLocationIsGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // A one-element array lets the lambda record the allow flag that the prompt callback
        // receives.
        boolean[] allowed = {false};
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://m.example",
                (origin, allow, retain) -> allowed[0] = allow);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(allowed[0]);
    }

    @Test
    public void linksAreRouted() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Each routed scheme returns true and starts an activity: tel opens the dialer with
        // ACTION_DIAL, and the app-scheme address is handed on with its URI unchanged.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:02712345678"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());

        assertTrue(client.shouldOverrideUrlLoading(webView, "alipays://platformapi/startapp?appId=1"));
        assertEquals(Uri.parse("alipays://platformapi/startapp?appId=1"), shadowOf(activity).getNextStartedActivity().getData());

        // A PDF address opens another WebViewActivity on the pdfViewer page, with the original
        // address URL-encoded as its url parameter.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://m.alsaria.com/doc/guide.pdf"));
        Intent pdf = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), pdf.getComponent().getClassName());
        assertTrue(pdf.getStringExtra("url").endsWith("pdfViewer/index.html?url=https%3A%2F%2Fm.alsaria.com%2Fdoc%2Fguide.pdf"));

        // An ordinary https page returns false, so the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://m.example/other"));
    }

    @Test
    public void loadErrorShowsTheErrorViewAndRetryReloads() {
        View error = activity.findViewById(R.id.error_layout);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The error is reported before onPageFinished, and the error layout is checked only after
        // the page finishes.
        client.onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", "https://m.example/page");
        client.onPageFinished(webView, "https://m.example/page");
        assertEquals(View.VISIBLE, error.getVisibility());

        // Retry reloads exactly once. Once the next page finishes without an error, the error
        // layout is GONE.
        activity.findViewById(R.id.retry).performClick();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        client.onPageFinished(webView, "https://m.example/page");
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void trustedHostGetsTheLogoutMarkerWhenLoggedOut() {
        // On this host a logged-out user's URL gets logout=1 appended.
        open("https://portal.example/hb/me");
        assertEquals("https://portal.example/hb/me?logout=1", shadowOf(webView).getLastLoadedUrl());

        UserSession.saveLogin(activity, UserInfo.parseFromJson(USER), USER);
        // A logged-in user's fields are appended with & after the existing query, in the order
        // phone, token, btoken, customerInfoId.
        open("https://portal.example/hb/me?a=1");
        assertEquals("https://portal.example/hb/me?a=1&phone=13800000000&token=tk7&btoken=bt7&customerInfoId=9",
                shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aMissingUrlClosesTheScreen() {
        // An intent without a url extra makes the activity finish during setup.
        ActivityController<WebViewActivity> c = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)).setup();
        Activity screen = c.get();
        assertTrue(screen.isFinishing());
    }

    /** Each pull reloads the page; the page finishing ends the refresh, so the next pull works. */
    @Test
    public void eachPullToRefreshReloadsThePage() {
        // The canRefresh extra enables pull-to-refresh, which is off in the activity setUp opened.
        activity = Robolectric.buildActivity(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "https://m.example/page").putExtra("canRefresh", true)).setup().get();
        webView = activity.findViewById(R.id.webView);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The first load is finished first, so the first pull does not start while the page is
        // still loading.
        client.onPageFinished(webView, "https://m.example/page");
        View refresh = activity.findViewById(R.id.refresh_layout);
        for (int pull = 1; pull <= 2; pull++) {
            long t = SystemClock.uptimeMillis();
            // Each pull is a DOWN, ten 40 px moves 16 ms apart (400 px in all) and an UP at the
            // final point.
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
            for (int i = 1; i <= 10; i++) {
                refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 100, 50 + i * 40, 0));
            }
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 450, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Reloads add up across pulls: one after the first pull and two after the second.
            assertEquals(pull, shadowOf(webView).getReloadInvocations());
            client.onPageFinished(webView, "https://m.example/page");
            // Two seconds of looper time let the refresh indicator settle before the next pull
            // starts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
    }
}
