/*
 * Checks that Fragment3 puts a KcWebFragment in its own container, that the page loads the CMS
 * address for a logged-out user, and that showing the tab again sends the page a pageWillShow
 * signal. A plain Application is used so the app's own startup code never runs; openTab therefore
 * sets AppHolder and the session itself before adding the tab.
 */
package com.lanvelor.mobiletour.home.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lanvelor.mobiletour.base.foundation.AppHolder;
import com.lanvelor.mobiletour.base.foundation.utils.comm.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import react.com.webview.R;
import react.com.webview.kcweb.KcWebFragment;

/** The CMS and service tabs host the hybrid page screen in their own container. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebTabsTest {

    private WebView openTab(Fragment tab, int container) {
        // AppHolder and a logged-out session must be in place before the tab is added, since the
        // address loaded on creation reflects the logged-out state.
        AppHolder.getInstance().setApplication(RuntimeEnvironment.getApplication());
        UserSession.logout(RuntimeEnvironment.getApplication());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow adds the tab synchronously; the idle then runs any work the tab posted, so the
        // nested KcWebFragment is in its container before it is looked up.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        KcWebFragment web = (KcWebFragment) activity.getSupportFragmentManager().findFragmentById(container);
        // Returning the WebView lets tests read what the shadow recorded from loadUrl and
        // evaluateJavascript calls.
        return web.requireView().findViewById(R.id.webView);
    }

    @Test
    public void cmsTabLoadsTheCmsPageAndTellsItWhenShownAgain() {
        Fragment3 tab = new Fragment3();
        WebView page = openTab(tab, R.id.home_fragment3);
        assertEquals("https://portal.example/sx/cms/?templateId=oZ3FUgmbSdaI9M4vXuvT&hideAppHeader=1&logout=1",
                shadowOf(page).getLastLoadedUrl());

        // Hiding and then showing again is what triggers the signal; the idle runs the posted
        // script call before the check.
        tab.onHiddenChanged(true);
        tab.onHiddenChanged(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("yjySignal('pageWillShow','null')", shadowOf(page).getLastEvaluatedJavascript());
    }
}
