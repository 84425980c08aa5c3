/*
 * Tests EasyPermissionHelper and EasyPermissionHelperFromFragment on a Robolectric
 * AppCompatActivity by answering the last system permission request by hand. A full grant must run
 * the listener, which increments granted. A denial of any requested permission must post TRUE on
 * the LiveDataBus channel named in the helper's constructor. The fragment test also saves and
 * recreates the activity to check that the restored permission fragment, found by the tag
 * EasyPermissionHelper, still posts to the right channel.
 */
package com.lanvelor.mobiletour.base.foundation.utils.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lanvelor.mobiletour.base.foundation.AppHolder;
import com.lanvelor.mobiletour.base.foundation.utils.comm.LiveDataBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EasyPermissionHelperTest {
    private ActivityController<AppCompatActivity> controller;
    private AppCompatActivity activity;
    /**
     * Counts listener runs. Each test gets a fresh instance, so it starts at 0.
     */
    private int granted;

    @Before
    public void setUp() {
        // AppHolder receives the application before the activity and any helper are built.
        AppHolder.getInstance().setApplication(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = controller.get();
    }

    /** The user answers the last system permission prompt. */
    private void answer(boolean... grants) {
        // Draining the looper first lets a request that was posted, rather than made at once,
        // reach the activity shadow before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[grants.length];
        for (int i = 0; i < grants.length; i++) {
            results[i] = grants[i] ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            // grants[i] pairs with requestedPermissions[i] by index, so the arguments must follow
            // the order the permissions were requested in. Granted ones are also granted on the
            // application shadow, so a later check sees them as already held.
            if (grants[i]) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions[i]);
            }
        }
        // The results go through the activity, as a real system answer would. The looper is
        // drained afterwards so that posted callbacks run before the assertions.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grantRunsTheListenerAndAHeldPermissionRunsItAtOnce() {
        EasyPermissionHelper helper = new EasyPermissionHelper(activity, "需要相机权限", v -> granted++, "camera_denied");
        helper.checkPermissions(Manifest.permission.CAMERA);
        assertEquals(0, granted);
        answer(true);
        assertEquals(1, granted);

        // CAMERA is now held, so this check runs the listener at once without a new prompt, and
        // the count reaches 2.
        helper.checkPermissions(Manifest.permission.CAMERA);
        assertEquals(2, granted);
        // No denial was posted on this channel, so its value stays null.
        assertNull(LiveDataBus.Companion.getChannel("camera_denied").getValue());
    }

    @Test
    public void partialGrantPostsTheDenialAndDoesNotRunTheListener() {
        EasyPermissionHelper helper = new EasyPermissionHelper(activity, "需要定位和电话权限", v -> granted++, "start_denied");
        helper.checkPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        // Location is granted and phone state is denied. One denial is enough to skip the listener
        // and post TRUE.
        answer(true, false);
        assertEquals(0, granted);
        assertEquals(Boolean.TRUE, LiveDataBus.Companion.getChannel("start_denied").getValue());
    }

    @Test
    public void grantFromAFragmentReachesTheListenerAndTheRestoredFragmentStillReportsADenial() {
        Fragment host = new Fragment();
        // commitNow attaches the host fragment at once, so the helper can add its child fragment
        // straight away.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
        EasyPermissionHelperFromFragment helper = new EasyPermissionHelperFromFragment(activity, host,
                "需要定位权限", v -> granted++, "map_denied");
        helper.checkPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        answer(true);
        assertEquals(1, granted);

        // The permission fragment's state is written to a parcel and the activity is recreated.
        Bundle state = new Bundle();
        // Pausing and stopping come before saving, as in the real lifecycle. Writing the saved
        // bundle to a parcel makes any part of the fragment state that cannot be parceled fail
        // here.
        controller.pause().stop().saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.recycle();
        controller.recreate();
        Fragment restored = controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The helper's fragment is a child of the restored host under the tag
        // EasyPermissionHelper.
        Fragment permissions = restored.getChildFragmentManager().findFragmentByTag("EasyPermissionHelper");
        // The denial goes straight to the restored fragment and bypasses the helper object built
        // before recreation. The post to map_denied therefore has to come from the restored state
        // alone.
        permissions.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Boolean.TRUE, LiveDataBus.Companion.getChannel("map_denied").getValue());
    }
}
