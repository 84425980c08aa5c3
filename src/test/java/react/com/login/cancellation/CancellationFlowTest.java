/*
 * Runs account cancellation in CancellationActivity, whose steps are fragments swapped into
 * fragment_container: agreement, SMS code check, reason and confirmation, plus an error page after
 * a wrong code. Most tests log a user in through StandInLogin.login first. Outcomes are read from
 * the activity's result code, the local session and the server's user table. tearDown logs out, so
 * a session never carries over to the next test.
 */
package react.com.login.cancellation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.lanvelor.mobiletour.base.R;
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
import react.com.login.StandInLogin;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CancellationFlowTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() {
        server = StandInLogin.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** Leaves nobody logged in for the tests that follow. */
    @After
    public void tearDown() {
        UserSession.logout(app);
    }

    /**
     * The visible step is whichever fragment currently fills the container. The tests poll its
     * type because step changes land asynchronously.
     */
    private Fragment current(CancellationActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Opens the flow for a logged-in user, agrees on step 1 and asks for the SMS code on step 2. */
    private CancellationActivity toStep2WithCode(String phone) throws Exception {
        // Login has to come first, so that the activity finds a session and the server holds the
        // user.
        StandInLogin.login(server, phone);
        CancellationActivity activity = Robolectric.buildActivity(CancellationActivity.class).setup().get();
        ((CheckBox) activity.findViewById(R.id.protocal_checkbox)).setChecked(true);
        activity.findViewById(R.id.tv_next_step).performClick();
        StandInLogin.waitFor(() -> current(activity) instanceof CancellationStep2Fragment);
        activity.findViewById(R.id.tv_send_code).performClick();
        // Sending the code is asynchronous. Waiting until the server holds a "cancel" code lets
        // the test read it.
        StandInLogin.waitFor(() -> StandInLogin.smsCode(server, "cancel", phone) != null);
        return activity;
    }

    @Test
    public void threeStepsLogOutAndAnswer224() throws Exception {
        CancellationActivity activity = toStep2WithCode("13700000001");
        // A wrong code first: back from the error page, the right code still passes.
        ((EditText) activity.findViewById(R.id.et_msg_code)).setText("000000");
        activity.findViewById(R.id.btn_verify).performClick();
        StandInLogin.waitFor(() -> current(activity) instanceof CancellationErrorFragment);
        // The previous-step button returns to step 2, where the code that was already sent is
        // typed next.
        activity.findViewById(R.id.tv_pre_step).performClick();
        StandInLogin.waitFor(() -> current(activity) instanceof CancellationStep2Fragment);
        ((EditText) activity.findViewById(R.id.et_msg_code)).setText(StandInLogin.smsCode(server, "cancel", "13700000001"));
        activity.findViewById(R.id.btn_verify).performClick();
        StandInLogin.waitFor(() -> current(activity) instanceof CancellationStep3Fragment);
        // A reason must be chosen before the confirmation.
        activity.findViewById(R.id.rb_reason_b).performClick();
        activity.findViewById(R.id.tv_ensure).performClick();
        StandInLogin.waitFor(activity::isFinishing);

        // Success answers 224, logs the user out locally and removes the account at the server, so
        // serverUser returns null.
        assertEquals(224, shadowOf(activity).getResultCode());
        assertFalse(UserSession.isLoggedIn(app));
        assertNull(StandInLogin.serverUser(server, "13700000001"));
    }

    @Test
    public void aWrongCodeLeadsToTheErrorPageWhoseCancelAnswers929() throws Exception {
        CancellationActivity activity = toStep2WithCode("13700000002");
        ((EditText) activity.findViewById(R.id.et_msg_code)).setText("000000");
        activity.findViewById(R.id.btn_verify).performClick();
        StandInLogin.waitFor(() -> current(activity) instanceof CancellationErrorFragment);
        assertTrue(current(activity) instanceof CancellationErrorFragment);

        activity.findViewById(R.id.tv_cancel).performClick();
        // The result is checked right after the click without waiting, so the cancel answers
        // synchronously and the user stays logged in.
        assertEquals(929, shadowOf(activity).getResultCode());
        assertTrue(UserSession.isLoggedIn(app));
    }

    @Test
    public void backOnStepOneAnswers929() {
        // Built without a login: back on step one must work without a session.
        CancellationActivity activity = Robolectric.buildActivity(CancellationActivity.class).setup().get();
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals(929, shadowOf(activity).getResultCode());
    }
}
