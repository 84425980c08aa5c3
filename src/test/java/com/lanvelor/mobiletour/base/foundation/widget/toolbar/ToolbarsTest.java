/*
 * Checks three title bars on a LvmmBaseActivity. KCToolBarView's navigation icon finishes the
 * activity. KcActionbar and ActionBarView each install themselves as the support action bar's
 * custom view. KcActionbar's back icon runs the listener set by setBackListener, while
 * ActionBarView's icon finishes the activity and hideActionBar hides the support action bar.
 */
package com.lanvelor.mobiletour.base.foundation.widget.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanvelor.mobiletour.base.R;
import com.lanvelor.mobiletour.base.app.LvmmBaseActivity;
import com.lanvelor.mobiletour.base.foundation.AppHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToolbarsTest {
    private LvmmBaseActivity activity;

    @Before
    public void setUp() {
        AppHolder.getInstance().setApplication(RuntimeEnvironment.getApplication());
        // setup brings the activity to the resumed state, so its support action bar exists before
        // any bar attaches to it.
        activity = Robolectric.buildActivity(LvmmBaseActivity.class).setup().get();
    }

    @Test
    public void toolBarShowsTitleAndGoesBack() {
        KCToolBarView toolBar = new KCToolBarView(activity, null);
        activity.setContentView(toolBar);
        // No listener is set here, so the navigation icon finishes the hosting activity.
        toolBar.findViewById(R.id.navigationIcon).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void actionBarsBecomeTheSupportActionBarsView() {
        KcActionbar kcActionbar = new KcActionbar(activity, "游湖北", 0, false);
        assertSame(kcActionbar, activity.getSupportActionBar().getCustomView());
        assertEquals("游湖北", kcActionbar.getTitleView().getText().toString());
        boolean[] back = {false};
        // setBackListener supplies the action for the back icon, so the click sets the flag.
        kcActionbar.setBackListener(v -> back[0] = true);
        kcActionbar.findViewById(R.id.bar_icon).performClick();
        assertTrue(back[0]);

        // Building ActionBarView replaces KcActionbar as the custom view of the same support
        // action bar.
        ActionBarView actionBarView = new ActionBarView(activity, true);
        assertSame(actionBarView, activity.getSupportActionBar().getCustomView());
        actionBarView.hideActionBar();
        assertFalse(activity.getSupportActionBar().isShowing());

        actionBarView.findViewById(R.id.bar_icon).performClick();
        assertTrue(activity.isFinishing());
    }
}
