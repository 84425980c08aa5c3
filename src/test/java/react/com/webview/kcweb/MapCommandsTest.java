/*
 * Calls the map commands of the JS bridge on a WebViewActivity and reads the replies the bridge
 * evaluates back into the web view. call builds the message a page would post, runs it through the
 * "yjy" interface and drains the main looper. Asynchronous replies are waited for, or reached by
 * advancing looper time. The tests cover opening the map, reading the picked point from the cache,
 * getting the location with and without a fix, handing navigation to Baidu Map, and switching to
 * the map tab.
 */
package react.com.webview.kcweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;

import com.baidu.location.LocationClient;
import com.lanvelor.mobiletour.base.foundation.utils.comm.LiveDataBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import react.com.login.StandInLogin;
import react.com.map.activity.MapActivity;
import react.com.webview.R;
import react.com.webview.hybrid.activity.WebViewActivity;

/** The map commands of the JS bridge, called the way a page calls them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapCommandsTest {
    private Application app;
    private WebViewActivity activity;
    private BaseWebView webView;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The returned server is not kept because these tests never read its state.
        StandInLogin.start();
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("url", "https://m.example/page");
        activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.webView);
    }

    @After
    public void tearDown() {
        // FIX_PROPERTY is a JVM-wide system property, so a value set by one test would otherwise
        // leak into the tests after it.
        System.clearProperty(LocationClient.FIX_PROPERTY);
    }

    private String call(String method, String parameter) {
        KcJsCallback bridge = (KcJsCallback) shadowOf(webView).getJavascriptInterface("yjy");
        bridge.callHandler("jsCallNativeHandler",
                "{\"methodName\":\"" + method + "\",\"callBackId\":\"cb1\",\"parameter\":" + parameter + "}");
        shadowOf(Looper.getMainLooper()).idle();
        // The reply is the last script the web view evaluated; it is null if nothing was
        // evaluated, and an asynchronous reply may not have arrived yet.
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 s, draining the main looper each time; if the
        // condition never holds, the final assertion fails with "timed out".
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void aPointPickedOnTheOpenedMapIsAnsweredOnceFromTheCache() throws Exception {
        call("yjyOpenMap", "{\"city\":\"武汉\",\"type\":\"VIEWSPOT\",\"lat\":30.5623,\"lng\":114.3714}");
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), open.getComponent().getClassName());
        MapActivity map = Robolectric.buildActivity(MapActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Backing out of the map is what leaves the picked point in the cache read below.
        map.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();

        String first = call("yjyGetCacheWithKey", "{\"key\":\"yjySavedLocation\"}");
        assertTrue(first, first.contains("\"lat\":30.5623") && first.contains("\"lng\":114.3714"));
        // The cached city is "武汉市" although "武汉" was sent, so the entry is not just an echo of the
        // request.
        assertTrue(first, first.contains("\"city\":\"武汉市\""));
        String second = call("yjyGetCacheWithKey", "{\"key\":\"yjySavedLocation\"}");
        // The second read has no coordinates, because reading the entry consumes it.
        assertFalse(second, second.contains("\"lat\""));
    }

    @Test
    public void getLocationAnswersTheFixWithItsAddress() throws Exception {
        // The property gives LocationClient a fix written as "lat,lng".
        System.setProperty(LocationClient.FIX_PROPERTY, "30.6,114.35");
        call("yjyGetLocation", "{}");
        // String.valueOf keeps the check from throwing while nothing has been evaluated yet.
        waitFor(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).contains("\"lat\":30.6"));
        String reply = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(reply, reply.contains("\"city\":\"武汉市\"") && reply.contains("\"province\":\"湖北省\""));
    }

    @Test
    public void getLocationWithoutAFixFailsAfterSixTries() {
        call("yjyGetLocation", "{}");
        // After 4 s of looper time no failure reply has come; 3 s more brings "定位失败" once the
        // tries are used up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).contains("定位失败"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("定位失败"));
    }

    @Test
    public void mapNavigationHandsTheRouteToTheInstalledBaiduMap() throws Exception {
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        // Registering a package named com.baidu.BaiduMap with the shadow package manager makes the
        // map app appear installed.
        shadowOf(app.getPackageManager()).installPackage(baidu);
        call("yjyMapNavigation", "{\"title\":\"黄鹤楼\",\"lat\":30.5497,\"lng\":114.3093}");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent route = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", route.getPackage());
        assertEquals("baidumap", route.getData().getScheme());
        // The route goes out as a baidumap: URI whose destination parameter ends with the title as
        // "|name:黄鹤楼".
        assertTrue(route.getData().getQueryParameter("destination").endsWith("|name:黄鹤楼"));
    }

    @Test
    public void gotoMapTabTellsTheHomeScreen() {
        List<Object> told = new ArrayList<>();
        // observeForever collects every value posted on the channel named after the command.
        LiveDataBus.Companion.getChannel("yjyGotoMapTab").observeForever(told::add);
        call("yjyGotoMapTab", "{}");
        assertEquals("goToMap", told.get(0));
    }
}
