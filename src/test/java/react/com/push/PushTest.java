/*
 * Checks push registration and delivery. It covers a visitor's GeTui client id and a logged-in
 * user's push token reaching the server, a transmitted message handed to GeTuiIntentService and
 * acknowledged, and the register-id polling of GtPushService on an OPPO device. The server tests
 * poll the server's state map for this device's uuid while draining the main looper. The other
 * tests read started services, feedback and scheduled tasks directly from Robolectric.
 */
package react.com.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.heytap.msp.push.HeytapPushManager;
import com.igexin.sdk.PushManager;
import com.lanvelor.mobiletour.base.foundation.network.DeviceInfo;
import com.lanvelor.mobiletour.base.foundation.utils.comm.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;
import java.util.Map;

import example.tour.server.StandInServer;
import react.com.login.StandInLogin;

/** Push registration against the stand-in server, and messages through the GeTui stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushTest {
    private Application app;
    private StandInServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = StandInLogin.start();
        UserSession.logout(app);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aVisitorRegistersThePushClientIdAtTheServer() throws Exception {
        // initialize runs first, and the client id read next is expected to be set by then.
        PushManager.getInstance().initialize(app);
        String clientId = PushManager.getInstance().getClientid(app);
        assertNotNull(clientId);
        PushTokenHelper.registerPushToken(app);
        String device = DeviceInfo.getUuid(app);
        // Up to 500 rounds of 10 ms, about 5 s, until the server's visitors map holds this
        // device's uuid.
        for (int i = 0; i < 500 && (server.state.get("visitors") == null
                || !((Map<String, ?>) server.state.get("visitors")).containsKey(device)); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Map<String, Object> visitor = ((Map<String, Map<String, Object>>) server.state.get("visitors")).get(device);
        assertEquals(clientId, visitor.get("pushToken"));
        assertEquals("ANDROID", visitor.get("phoneType"));
        // The visitor record also carries the platform fields: phoneType "ANDROID" and
        // pushPlatform "2".
        assertEquals("2", visitor.get("pushPlatform"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void afterLoginThePushTokenIsSentWithTheUsersToken() throws Exception {
        String phone = "13900002222";
        // Logging in first gives updatePushToken a session token and a phone number to send.
        StandInLogin.login(server, phone);
        PushManager.getInstance().initialize(app);
        PushTokenHelper.updatePushToken(app);
        String device = DeviceInfo.getUuid(app);
        for (int i = 0; i < 500 && (server.state.get("pushTokens") == null
                || !((Map<String, ?>) server.state.get("pushTokens")).containsKey(device)); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Map<String, Object> entry = ((Map<String, Map<String, Object>>) server.state.get("pushTokens")).get(device);
        // The server files the entry under this device's uuid, with the session token, the GeTui
        // client id and the logged-in phone.
        assertEquals(UserSession.getToken(app), entry.get("token"));
        assertEquals(PushManager.getInstance().getClientid(app), entry.get("push_token"));
        assertEquals(phone, entry.get("phone"));
    }

    @Test
    public void aPushedMessageReachesTheIntentServiceWhichAcknowledgesIt() {
        PushManager.getInstance().initialize(app);
        String messageId = PushManager.getInstance().pushTransmitMessage(app, "task-7", "你好".getBytes());
        Intent delivered = null;
        // Drains every service start and keeps the last GeTuiIntentService intent that carries a
        // payload.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(GeTuiIntentService.class.getName())
                    && started.hasExtra("payload")) {
                delivered = started;
            }
        }
        assertNotNull(delivered);
        // Calling create and then startCommand runs the service on that intent.
        Robolectric.buildService(GeTuiIntentService.class, delivered).create().startCommand(0, 1);
        // The acknowledgement is recorded as the task id, the message id and the code 90001,
        // joined by colons.
        assertTrue(PushManager.getInstance().getFeedback().contains("task-7:" + messageId + ":90001"));
    }

    @Test
    public void onAnOppoPhoneThePushServiceRegistersAndStopsPollingForTheRegisterId() {
        // With the brand set to OPPO, the service started next is expected to register through
        // HeytapPushManager.
        ShadowBuild.setBrand("OPPO");
        Robolectric.buildService(GtPushService.class).create().startCommand(0, 1);
        // Three seconds of looper time run the delayed polls until a register id is there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull(HeytapPushManager.getRegisterID());
        // Nothing is left to poll once the register id is there.
        assertFalse(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
    }
}
