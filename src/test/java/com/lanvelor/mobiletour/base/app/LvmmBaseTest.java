/*
 * Drives LvmmBaseActivity and LvmmBaseFragment under Robolectric to check that their loading calls
 * show and hide a CommLoadingDialog. It also checks that a fragment added to the activity sees it
 * as hostActivity. Dialogs are found through ShadowDialog.getLatestDialog, so each test reads the
 * dialog right after the show call that creates it.
 */
package com.lanvelor.mobiletour.base.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import com.lanvelor.mobiletour.base.foundation.AppHolder;
import com.lanvelor.mobiletour.base.foundation.widget.dialog.CommLoadingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LvmmBaseTest {
    private LvmmBaseActivity activity;

    @Before
    public void setUp() {
        // The application is registered in AppHolder before the activity is built, so it is
        // already in place while the activity runs its lifecycle.
        AppHolder.getInstance().setApplication(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(LvmmBaseActivity.class).setup().get();
    }

    @Test
    public void activityLoadingShowsTheSpinnerUntilHidden() {
        activity.showLoading();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommLoadingDialog);
        assertTrue(dialog.isShowing());

        activity.hideLoading();
        assertFalse(dialog.isShowing());

        // dismissLoading (another caller's name) hides the same spinner again.
        activity.showLoading();
        // The second show reuses the dialog already obtained, since the same object is shown
        // again.
        assertTrue(dialog.isShowing());
        activity.dismissLoading();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fragmentKnowsItsHostAndShowsARequestSpinner() {
        LvmmBaseFragment fragment = new LvmmBaseFragment();
        // commitNow attaches the fragment synchronously, so hostActivity is set before the
        // assertion.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        assertSame(activity, fragment.hostActivity);

        fragment.showRequestLoading();
        // Runs any work the fragment posted to the main thread before the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommLoadingDialog);
        assertTrue(dialog.isShowing());

        fragment.dismissRequestLoading();
        assertFalse(dialog.isShowing());
    }
}
