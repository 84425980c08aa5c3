/*
 * Exercises login end to end. LoginActivity checks the phone number against the chosen area code
 * and starts VerificationCodeActivity for a result. That screen checks the typed code with the
 * server and finishes with a result code, which LoginActivity turns into its own result code and a
 * stored UserSession. Every test starts logged out against the shared StandInServer. Results
 * between the separately built activities are handed over with receiveResult, because Robolectric
 * does not deliver them by itself.
 */
package react.com.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvelor.mobiletour.base.foundation.bean.PhoneAreaCodeBean;
import com.lanvelor.mobiletour.base.foundation.utils.comm.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import example.tour.server.StandInServer;
import react.com.login.activity.LoginActivity;
import react.com.login.activity.PhoneAreaCodeActivity;
import react.com.login.activity.VerificationCodeActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginFlowTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() {
        // The UserSession state survives between tests, so logging out here makes each test start
        // with no user.
        server = StandInLogin.start();
        app = RuntimeEnvironment.getApplication();
        UserSession.logout(app);
    }

    /** Leaves nobody logged in for the tests that follow. */
    @After
    public void tearDown() {
        UserSession.logout(app);
    }

    /**
     * LoginActivity reads a Bundle stored under "bundle" that holds a "registryEntry" string; the
     * tests always pass the same entry.
     */
    private LoginActivity openLogin() {
        Bundle bundle = new Bundle();
        bundle.putString("registryEntry", "个人中心");
        Intent intent = new Intent(app, LoginActivity.class).putExtra("bundle", bundle);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static void typePhone(Activity login, String phone) {
        ((EditText) login.findViewById(R.id.et_login_phone_number)).setText(phone);
    }

    @Test
    public void loginWithTheServersCodeAnswers395AndStoresTheUser() throws Exception {
        LoginActivity login = openLogin();
        typePhone(login, "13812345678");
        ((CheckBox) login.findViewById(R.id.cb_login_protocol)).setChecked(true);
        login.findViewById(R.id.btn_login_get_verification_code).performClick();
        // The code request is answered asynchronously, so this idles the main looper until the
        // start of the code screen is queued.
        StandInLogin.waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        Intent codeIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(VerificationCodeActivity.class.getName(), codeIntent.getComponent().getClassName());
        assertEquals("13812345678", codeIntent.getBundleExtra("bundle").getString("phoneNumber"));

        VerificationCodeActivity codeScreen = Robolectric.buildActivity(VerificationCodeActivity.class, codeIntent).setup().get();
        ((EditText) codeScreen.findViewById(R.id.et_verification_code))
                .setText(StandInLogin.smsCode(server, "login", "13812345678"));
        StandInLogin.waitFor(codeScreen::isFinishing);
        // On success the code screen finishes with 943. The same code is passed on to the login
        // screen below.
        assertEquals(943, shadowOf(codeScreen).getResultCode());

        // Delivering that result is what makes LoginActivity finish with 395 and store the
        // session.
        shadowOf(login).receiveResult(codeIntent, 943, null);
        assertTrue(login.isFinishing());
        assertEquals(395, shadowOf(login).getResultCode());
        assertTrue(UserSession.isLoggedIn(app));
        assertEquals("13812345678", UserSession.getUserInfo(app).loginData.phone);
        // The stored token must equal the one the server keeps for this phone's account.
        assertEquals(StandInLogin.serverUser(server, "13812345678").get("token"), UserSession.getToken(app));
    }

    @Test
    public void aWrongCodeKeepsTheScreenWithTheServersMessage() throws Exception {
        // Opens the code screen directly, with the phone and area bundle the login screen would
        // pass, since only the wrong-code path is tested.
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", "13900000001");
        bundle.putString("areaNumber", "86");
        VerificationCodeActivity codeScreen = Robolectric.buildActivity(VerificationCodeActivity.class,
                new Intent(app, VerificationCodeActivity.class).putExtra("bundle", bundle)).setup().get();
        ((EditText) codeScreen.findViewById(R.id.et_verification_code)).setText("000000");
        // Waits until the server's error message appears as the latest toast. The screen must stay
        // open and nobody may be logged in.
        StandInLogin.waitFor(() -> "验证码错误".equals(StandInLogin.lastToast()));
        assertEquals("验证码错误", StandInLogin.lastToast());
        assertFalse(codeScreen.isFinishing());
        assertFalse(UserSession.isLoggedIn(app));
    }

    @Test
    public void aChosenAreaCodeComesBackAndReChecksTheNumber() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.rl_login_area).performClick();
        Intent pickIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        PhoneAreaCodeActivity picker = Robolectric.buildActivity(PhoneAreaCodeActivity.class, pickIntent).setup().get();
        // The picker's list belongs to the base module, so its id comes from that module's R
        // class.
        ListView list = picker.findViewById(com.lanvelor.mobiletour.base.R.id.lv_phone_area_code);
        // populateItems lays out the list's rows, so getChildAt returns real views that can be
        // clicked.
        shadowOf(list).populateItems();
        int japan = -1;
        // Looks for the row whose phone code is "81". If none matches, japan stays -1, getChildAt
        // returns null and the click throws.
        for (int i = 0; i < list.getCount(); i++) {
            if ("81".equals(((PhoneAreaCodeBean) list.getItemAtPosition(i)).getPhoneCode())) {
                japan = i;
            }
        }
        list.getChildAt(japan).performClick();
        // The picker answers 848 and puts the chosen PhoneAreaCodeBean under
        // "PHONE_AREA_CODE_DATA".
        assertEquals(848, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("日本", ((PhoneAreaCodeBean) result.getSerializableExtra("PHONE_AREA_CODE_DATA")).getChineseName());

        shadowOf(login).receiveResult(pickIntent, 848, result);
        assertEquals("81", ((TextView) login.findViewById(R.id.tv_login_area_number)).getText().toString());

        // A short number is fine for 81; after switching back to 86 it is not, and no code is asked.
        typePhone(login, "9012");
        ((CheckBox) login.findViewById(R.id.cb_login_protocol)).setChecked(true);
        // Picking again re-runs the number check with the new area code.
        login.findViewById(R.id.rl_login_area).performClick();
        Intent again = shadowOf(login).getNextStartedActivityForResult().intent;
        PhoneAreaCodeActivity picker2 = Robolectric.buildActivity(PhoneAreaCodeActivity.class, again).setup().get();
        ListView list2 = picker2.findViewById(com.lanvelor.mobiletour.base.R.id.lv_phone_area_code);
        shadowOf(list2).populateItems();
        for (int i = 0; i < list2.getCount(); i++) {
            if ("86".equals(((PhoneAreaCodeBean) list2.getItemAtPosition(i)).getPhoneCode())) {
                list2.getChildAt(i).performClick();
            }
        }
        shadowOf(login).receiveResult(again, 848, shadowOf(picker2).getResultIntent());
        // Under 86 the four-digit number fails the check, so only the toast appears and no code
        // screen is started.
        login.findViewById(R.id.btn_login_get_verification_code).performClick();
        assertEquals("请填写正确的手机号", StandInLogin.lastToast());
        assertNull(shadowOf(login).getNextStartedActivityForResult());
    }

    @Test
    public void hardwareBackAnswersLikeTheToolbarBack() {
        LoginActivity login = openLogin();
        // A full press, down then up, is sent so that the back handling runs whichever of the two
        // events it reacts to.
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(login.isFinishing());
        assertEquals(319, shadowOf(login).getResultCode());
    }
}
