/*
 * Drives the start of the app under Robolectric with the application from the manifest. It covers
 * SplashActivity's consent dialog and ad countdown, the hand-over to HomeActivity, tab switching
 * from the bus and across a recreation, and StartupController's handling of a partial permission
 * grant. waitFor and startedHome poll the main looper for the HomeActivity intent, and shownTab
 * picks the one tab fragment that is visible. setUp calls StandInLogin.start before every test.
 */
package com.lanvelor.mobiletour.home.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import com.lanvelor.mobiletour.base.foundation.AppConfig;
import com.lanvelor.mobiletour.base.foundation.utils.app.EasyPermissionFragment;
import com.lanvelor.mobiletour.base.foundation.utils.comm.LiveDataBus;
import com.lanvelor.mobiletour.base.foundation.utils.comm.PreferenceStore;
import com.lanvelor.mobiletour.home.R;
import com.lanvelor.mobiletour.home.ui.firstinstall.FirstInstallDialog;
import com.lanvelor.mobiletour.home.ui.fragment.HomeFragment;
import com.lanvelor.mobiletour.home.ui.fragment.HomePage1Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import react.com.login.StandInLogin;
import react.com.map.activity.MapFragment;

/** The start: consent, permissions, splash ad, then the home with its tabs (real DebugApplication). */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    private static final String AGREE = "is_agree_install_app_protocol";
    /**
     * Granting all four lets the splash go on without asking; partialGrantGoesOnOnce grants only
     * the first two.
     */
    private final String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StandInLogin.start();
    }

    /** Runs the main looper, moving the clock by step each time, until done gives a value. */
    static <T> T waitFor(Duration step, Supplier<T> done) throws InterruptedException {
        // Runs up to 1000 rounds: each sleeps 10 ms of real time, advances the looper clock by
        // step and asks done. With a 200 ms step the clock can move 200 s before null is returned.
        for (int i = 0; i < 1000; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(step);
            T value = done.get();
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    private static Intent startedHome(Activity from) {
        // peek leaves the intent queued, so repeated polls keep seeing it, and any other next
        // activity counts as none.
        Intent next = shadowOf(from).peekNextStartedActivity();
        return next != null && HomeActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
    }

    @Test
    public void firstLaunchAsksConsentAndAgreeingReachesHomeWithItsTabs() throws Exception {
        shadowOf(app).grantPermissions(permissions);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A first launch shows FirstInstallDialog and does not start the home before consent.
        assertTrue(dialog instanceof FirstInstallDialog && dialog.isShowing());
        assertNull(startedHome(splash));

        dialog.findViewById(R.id.first_install_dialog_agree).performClick();
        assertTrue(PreferenceStore.getBooleanWithDefault(app, AGREE, false));
        Intent intent = waitFor(Duration.ofMillis(200), () -> startedHome(splash));
        assertNotNull(intent);
        assertTrue(splash.isFinishing());

        // The home is built from the very intent the splash started.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        RadioGroup tabs = home.findViewById(R.id.home_tab_bar);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            names.add(((RadioButton) tabs.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("首页", "地图", "发现", "服务", "我的"), names);
        assertEquals(R.id.home_tab_home, tabs.getCheckedRadioButtonId());
        // Only HomeFragment is visible at first, matching the checked home button.
        assertTrue(shownTab(home) instanceof HomeFragment);
    }

    @Test
    public void disagreeingLeaves() {
        // No permissions are granted here; declining alone must finish the splash and leave the
        // consent flag unset.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.first_install_dialog_disagree).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(PreferenceStore.getBooleanWithDefault(app, AGREE, false));
    }

    @Test
    public void secondLaunchSkipsConsentAndTheSplashAdCountsDownToHome() throws Exception {
        shadowOf(app).grantPermissions(permissions);
        PreferenceStore.putBoolean(app, AGREE, true);
        // A fresh JVM takes longer than the ad's 3 s for its first picture: load one first.
        Bitmap[] warm = {null};
        Glide.with(app).asBitmap().load(AppConfig.serverUrl + "files/home_ad_splash.png").into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                warm[0] = resource;
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
        waitFor(Duration.ZERO, () -> warm[0]);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With consent already stored, no dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());

        ImageView ad = splash.findViewById(R.id.splash_ad_image);
        TextView timer = splash.findViewById(R.id.splash_skip_timer);
        // The clock moves with real time, as the loader's timeout (clock) and time check (real) expect.
        waitFor(Duration.ofMillis(10), () -> ad.getVisibility() == View.VISIBLE || startedHome(splash) != null ? true : null);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals("跳过 3", timer.getText().toString());
        // One second of clock takes the counter from 3 to 2 without leaving the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("跳过 2", timer.getText().toString());
        assertNull(startedHome(splash));
        // 2.1 s more puts the clock 3.1 s after the ad appeared, past the 3 s countdown, so the
        // home is started and the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertNotNull(startedHome(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mapTabBusValueSelectsTheMapTab() {
        // The controller is kept so the same activity can be recreated below.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // Any value set on this channel must check the map button and show MapFragment.
        LiveDataBus.Companion.getChannel("yjyGotoMapTab").setValue("goToMap");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.home_tab_map, ((RadioGroup) home.findViewById(R.id.home_tab_bar)).getCheckedRadioButtonId());
        assertTrue(shownTab(home) instanceof MapFragment);

        // a rotation keeps the two tabs that were added, the map shown, and the home tab's pages
        home = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownTab(home) instanceof MapFragment);
        ((RadioButton) home.findViewById(R.id.home_tab_home)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownTab(home) instanceof HomeFragment);
        // HomeActivity reuses restored tab fragments found by their tab tags. So after recreation
        // only the home and map tabs sit in the container, and the home tab's first page exists
        // once.
        int tabs = 0;
        int homePages = 0;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            tabs += f.getId() == R.id.home_tab_container ? 1 : 0;
            homePages += f instanceof HomePage1Fragment ? 1 : 0;
        }
        assertEquals(2, tabs);
        assertEquals(1, homePages);
    }

    /**
     * Looks at fragments in the tab container that are added and not hidden. The assertNull fails
     * if two are visible, and null is returned if none is.
     */
    private static Fragment shownTab(HomeActivity home) {
        Fragment shown = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.home_tab_container && f.isAdded() && !f.isHidden()) {
                assertNull(shown);
                shown = f;
            }
        }
        return shown;
    }

    /** A partial grant reports both granted (listener) and denied ("start" bus): the start goes on once. */
    @Test
    public void partialGrantGoesOnOnce() {
        // Only the two storage permissions are granted; location and phone state stay denied.
        shadowOf(app).grantPermissions(permissions[0], permissions[1]);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        int[] next = {0};
        // The callback counts how often the start goes on, which must be exactly once.
        new StartupController().checkAndStart(activity, () -> {
            next[0]++;
            return kotlin.Unit.INSTANCE;
        });
        EasyPermissionFragment fragment = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof EasyPermissionFragment) {
                fragment = (EasyPermissionFragment) f;
            }
        }
        int g = PackageManager.PERMISSION_GRANTED;
        int d = PackageManager.PERMISSION_DENIED;
        // Answers request code 1 as the system would, with the first two permissions granted and
        // the last two denied.
        fragment.onRequestPermissionsResult(1, permissions, new int[]{g, g, d, d});
        // Idling runs whatever the answer posted to the main looper before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, next[0]);
    }
}
