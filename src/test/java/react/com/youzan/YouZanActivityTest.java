/*
 * Checks that YouZanActivity signs the app's logged-in user into the shop when the shop page asks
 * for login. It does this directly if a user is already logged in, or after a LoginActivity round
 * trip if not. The server started by StandInLogin holds the known users and the shop cookies it
 * issues. assertSignedIn compares the SDK token with the cookie the server recorded for the user.
 */
package react.com.youzan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lanvelor.mobiletour.base.foundation.bean.UserInfo;
import com.lanvelor.mobiletour.base.foundation.utils.comm.UserSession;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.basic.YouzanBrowser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import example.tour.server.StandInServer;
import react.com.login.StandInLogin;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YouZanActivityTest {
    /**
     * Holds the server state the tests read and fill: users keyed by phone and youzanCookies keyed
     * by customer id.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        // Starts the server, then logs out of both the app and the shop SDK so no token is left
        // from a previous test.
        server = StandInLogin.start();
        UserSession.logout(RuntimeEnvironment.getApplication());
        YouzanSDK.userLogout(RuntimeEnvironment.getApplication());
    }

    private YouZanActivity openShop() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YouZanActivity.class)
                .putExtra("url", "https://shop.youzan.example/v2/showcase/homepage");
        return Robolectric.buildActivity(YouZanActivity.class, intent).setup().get();
    }

    /** The shop page raises an event through the browser's bridge. */
    private void pageRaises(YouZanActivity shop, String type, String json) {
        // Events are posted through the YouzanShop interface that the browser registered, as the
        // page's script would post them.
        YouzanBrowser browser = shop.findViewById(R.id.view_you_zan);
        ((YouzanBrowser.Bridge) shadowOf(browser).getJavascriptInterface("YouzanShop")).post(type, json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user the server knows, logged in on the app. */
    private void logIn() {
        // Registers the user on the server, keyed by phone, so the server can find it when the
        // shop sign-in asks.
        Map<String, Map<String, Object>> users = server.state("users", ConcurrentHashMap::new);
        Map<String, Object> user = new HashMap<>();
        user.put("phone", "13900000001");
        user.put("customerId", "501");
        user.put("token", "tk-yz");
        users.put("13900000001", user);
        String json = "{\"code\":200,\"data\":{\"id\":\"501\",\"phone\":\"13900000001\",\"token\":\"tk-yz\"}}";
        // The saved session uses the same id, phone and token, so the app's user matches the
        // server's user.
        UserSession.saveLogin(RuntimeEnvironment.getApplication(), UserInfo.parseFromJson(json), json);
    }

    private void assertSignedIn() throws InterruptedException {
        YouzanToken token = null;
        // Polls up to 500 times at 10 ms, about 5 seconds, because the token is set only after the
        // sign-in request answers.
        for (int i = 0; i < 500 && (token = YouzanSDK.getToken()) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(token);
        Map<String, String> cookies = server.state("youzanCookies", ConcurrentHashMap::new);
        // The token must carry the cookie key yz_open_cookie and exactly the value the server
        // stored for customer 501.
        assertEquals("yz_open_cookie", token.getCookieKey());
        assertEquals(cookies.get("501"), token.getCookieValue());
    }

    @Test
    public void aLoggedInUserIsSignedIntoTheShop() throws Exception {
        logIn();
        // With a user already logged in, the auth event signs in without any login screen.
        pageRaises(openShop(), "auth", "{\"needLogin\":true}");
        assertSignedIn();
    }

    @Test
    public void aShopThatNeedsLoginOpensTheLoginScreenAndSignsInAfterIt() throws Exception {
        YouZanActivity shop = openShop();
        pageRaises(shop, "auth", "{\"needLogin\":true}");

        ShadowActivity.IntentForResult login = shadowOf(shop).getNextStartedActivityForResult();
        assertEquals("react.com.login.activity.LoginActivity", login.intent.getComponent().getClassName());
        // The login screen is tagged with registryEntry youzan in its bundle extra.
        assertEquals("youzan", login.intent.getBundleExtra("bundle").getString("registryEntry"));

        // The user is logged in before the result arrives, so the activity finds a session when
        // RESULT_OK comes back.
        logIn();
        shadowOf(shop).receiveResult(login.intent, Activity.RESULT_OK, null);
        assertSignedIn();
    }
}
