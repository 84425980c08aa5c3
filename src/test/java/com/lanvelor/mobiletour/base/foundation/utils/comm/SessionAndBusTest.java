/*
 * Exercises UserSession, PreferenceStore and LiveDataBus on the application that Robolectric
 * provides. Before each test, setUp hands the application to AppHolder and initializes MMKV, ahead
 * of any store call. The login tests save a parsed login reply with its raw JSON, read it back
 * through UserSession and PreferenceStore, and log out again. The other tests check the fallback
 * to an older SharedPreferences file, values shared between PreferenceUtils and PreferenceStore,
 * and that the bus does not replay a value set before observing.
 */
package com.lanvelor.mobiletour.base.foundation.utils.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.lanvelor.mobiletour.base.foundation.AppHolder;
import com.lanvelor.mobiletour.base.foundation.bean.UserInfo;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The login store and the event bus. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionAndBusTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppHolder.getInstance().setApplication(app);
        MMKV.initialize(app);
    }

    @Test
    public void saveLoginStoresTheUserAndLogoutClearsIt() {
        String json = "{\"code\":200,\"message\":\"登录成功\",\"data\":{\"id\":\"10001\",\"phone\":\"13800001111\","
                + "\"customerInfoId\":\"c1\",\"btoken\":\"b1\",\"token\":\"t1\",\"nickName\":\"小明\"}}";
        UserSession.saveLogin(app, UserInfo.parseFromJson(json), json);

        assertTrue(UserSession.isLoggedIn(app));
        assertEquals("t1", UserSession.getToken(app));
        assertEquals("10001", UserSession.getUserId(app));
        assertEquals("13800001111", UserSession.getBindMobile(app));
        // saveLogin also copies customerInfoId and btoken from the reply into PreferenceStore,
        // with btoken stored under the ROUTE_TOKEN key.
        assertEquals("c1", PreferenceStore.getString(app, "customerInfoId"));
        assertEquals("b1", PreferenceStore.getString(app, "ROUTE_TOKEN"));
        assertTrue(PreferenceStore.getString(app, "loginData").contains("\"nickName\":\"小明\""));
        // Dropping the cached user makes getUserInfo rebuild it from storage, so the nickname
        // check proves the login was persisted and not just held in memory.
        UserSession.userInfo = null;
        assertEquals("小明", UserSession.getUserInfo(app).loginData.nickName);

        UserSession.logout(app);
        assertFalse(UserSession.isLoggedIn(app));
        // After logout the token and the id read as empty strings, not null.
        assertEquals("", UserSession.getToken(app));
        assertEquals("", UserSession.getUserId(app));
        assertNull(UserSession.getLoginResultData(app));
        assertEquals("", PreferenceStore.getString(app, "loginData"));
    }

    @Test
    public void aSecondLoginIsNotTheFirst() {
        // Without the has_ever_login key the next saveLogin counts as the first login; the second
        // saveLogin, after a logout, must not.
        PreferenceStore.remove(app, "has_ever_login");
        String json = "{\"code\":200,\"data\":{\"id\":\"1\",\"phone\":\"13800002222\",\"token\":\"t2\"}}";
        UserSession.saveLogin(app, UserInfo.parseFromJson(json), json);
        assertTrue(PreferenceStore.getBoolean2(app, "is_first_login"));
        UserSession.logout(app);
        UserSession.saveLogin(app, UserInfo.parseFromJson(json), json);
        assertFalse(PreferenceStore.getBoolean2(app, "is_first_login"));
        UserSession.logout(app);
    }

    @Test
    public void aRemovedKeyThatCameFromTheOldPreferencesStaysRemoved() {
        // Writes straight into the active_info file with commit, which finishes before returning,
        // so PreferenceStore can only have read the value from that file.
        app.getSharedPreferences("active_info", 0).edit().putString("map_location_info", "old").commit();
        assertEquals("old", PreferenceStore.getString(app, "map_location_info"));
        PreferenceStore.remove(app, "map_location_info");
        assertNull(PreferenceStore.getString(app, "map_location_info"));
    }

    @Test
    public void aValuePutThroughPreferenceUtilsIsReadThroughPreferenceStore() {
        PreferenceUtils.putCache(app, "yjyTargetLastCity", "武汉");
        assertEquals("武汉", PreferenceStore.getString(app, "yjyTargetLastCity"));
    }

    @Test
    public void liveDataBusDeliversOnlyValuesPostedAfterObserve() {
        // a screen observes in onCreate and is shown afterwards
        class Screen implements LifecycleOwner {
            final LifecycleRegistry registry = new LifecycleRegistry(this);

            @NonNull
            @Override
            public Lifecycle getLifecycle() {
                return registry;
            }
        }
        Screen owner = new Screen();
        LifecycleRegistry registry = owner.registry;
        // CREATED is not an active state for LiveData, so an observer added now receives nothing
        // until the owner reaches RESUMED.
        registry.setCurrentState(Lifecycle.State.CREATED);
        List<Object> seen = new ArrayList<>();
        LiveDataBus.Companion.getChannel("test_channel").setValue("before");
        LiveDataBus.Companion.getChannel("test_channel").observe(owner, seen::add);
        registry.setCurrentState(Lifecycle.State.RESUMED);
        // On becoming active the observer still gets nothing, so the value set before observing is
        // not replayed to a new observer.
        assertTrue(seen.isEmpty());
        LiveDataBus.Companion.with("test_channel").setValue("after");
        assertEquals(1, seen.size());
        assertEquals("after", seen.get(0));
    }
}
