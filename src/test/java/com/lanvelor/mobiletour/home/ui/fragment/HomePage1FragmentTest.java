/*
 * Opens HomeActivity, takes the data binding of its HomePage1Fragment, and waits in setUp until
 * the page shows the server's navigation and the banner pager has an adapter. Setup then clears
 * the started-intent queue, so each test sees only what its own clicks start. The tests read the
 * shortcut titles and click one, click the first banner while logged out, and feed banner images
 * twice to check the auto-scroll timing.
 */
package com.lanvelor.mobiletour.home.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.mobiletour.base.foundation.bean.HomeImage;
import com.lanvelor.mobiletour.home.databinding.HomePage1Binding;
import com.lanvelor.mobiletour.home.ui.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import react.com.login.StandInLogin;
import react.com.login.activity.LoginActivity;
import react.com.webview.hybrid.activity.WebViewActivity;

/** Home page 1 in the home tab, filled from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomePage1FragmentTest {
    private HomeActivity home;
    private HomePage1Binding page;

    @Before
    public void setUp() throws Exception {
        StandInLogin.start();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The page fragment is looked up among the activity's fragments after setup; dataBinding
        // gives direct access to its views.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomePage1Fragment) {
                page = ((HomePage1Fragment) f).dataBinding;
            }
        }
        // The server's list ends with "预约服务" where the built-in one has "更多".
        for (int i = 0; i < 300 && !("预约服务".contentEquals(page.categoryEntry2.getText()) && page.homeAdPager.getAdapter() != null); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Discards activities started while the page loaded, so getNextStartedActivity in the
        // tests returns only what the tests trigger.
        shadowOf(home).clearNextStartedActivities();
    }

    @Test
    public void pageShowsTheServerNavigationAndAShortcutOpensItsPage() {
        List<String> titles = new ArrayList<>();
        // Entry 2 is read last because, per the setUp comment, it holds the final item of the
        // server's list.
        for (TextView v : new TextView[]{page.categoryEntry1, page.categoryEntry3, page.categoryEntry4, page.categoryEntry5,
                page.categoryEntry6, page.categoryEntry7, page.categoryEntry8, page.categoryEntry9, page.categoryEntry10, page.categoryEntry2}) {
            titles.add(v.getText().toString());
        }
        assertEquals(Arrays.asList("热点资讯", "惠游湖北", "5G直播", "精品线路", "城市服务", "门票", "酒店", "美食", "特产", "预约服务"), titles);
        // Clicking the first shortcut should start WebViewActivity with the page's address in the
        // url extra.
        page.categoryEntry1.performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://m.tour-portal.example/hb/info/#/index/offic?hideAppHeader=0", started.getStringExtra("url"));
    }

    @Test
    public void loginGatedBannerGoesToLoginWhenLoggedOut() {
        // The first banner asks for login.
        page.homeAdPager.setCurrentItem(0, false);
        // 100 ms of clock lets the pager settle on page 0. The pager's first child is its
        // RecyclerView, whose first child is the page being clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((RecyclerView) page.homeAdPager.getChildAt(0)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** New banner data while a tick is pending keeps one auto-scroll chain: one page per 5 s. */
    @Test
    public void bannerAdvancesOnePagePerTickAfterARefresh() {
        // Three entries are enough for the pager to have somewhere to scroll; the addresses are
        // never loaded for the assertion.
        List<HomeImage> images = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            images.add(new HomeImage("http://127.0.0.1/" + i + ".png", null));
        }
        // Timing trace: the first value at 0 s schedules a tick for 5 s, and the second arrives at
        // 2 s. After 5 more seconds, at 7 s, exactly one step is expected, so item 1. Two
        // independent chains would tick at both 5 s and 7 s and leave item 2.
        page.getViewModel().getImagesLiveData().setValue(images);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        page.getViewModel().getImagesLiveData().setValue(images);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, page.homeAdPager.getCurrentItem());
    }
}
