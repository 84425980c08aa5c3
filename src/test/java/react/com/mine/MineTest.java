/*
 * Drives the "mine" screens against a local server. It covers the MineFragment header before and
 * after login, the order entries and the pages they open, a nickname change, an avatar upload,
 * binding a promotion code, and scrolling the tab clear of the home tab bar. Each test logs a
 * phone number in through StandInLogin, builds the screen with Robolectric, clicks views and waits
 * for asynchronous work. It then checks the server's stored user and what the views or stored
 * preferences show. setUp logs out first, so every test starts with no session.
 */
package react.com.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.lanvelor.mobiletour.base.foundation.utils.comm.PreferenceStore;
import com.lanvelor.mobiletour.base.foundation.utils.comm.UserSession;
import com.lanvelor.mobiletour.home.ui.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import example.tour.server.StandInServer;
import react.com.login.StandInLogin;
import react.com.mine.databinding.MineOrderPage1Binding;
import react.com.mine.databinding.MineOrderPage2Binding;
import react.com.mine.widget.ChooseAvatarView2;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MineTest {
    private StandInServer server;
    private Application app;
    /**
     * host and mine are set by showMine and used by resumeMine and openedUrl, so those two need
     * showMine to have run first.
     */
    private ActivityController<AppCompatActivity> host;
    private MineFragment mine;

    @Before
    public void setUp() {
        server = StandInLogin.start();
        app = RuntimeEnvironment.getApplication();
        UserSession.logout(app);
    }

    /** Leaves nobody logged in for the tests that follow. */
    @After
    public void tearDown() {
        UserSession.logout(app);
    }

    /** The mine tab in a plain host activity. */
    private void showMine() throws Exception {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        mine = new MineFragment();
        // commitNow attaches the fragment at once, so its binding exists when the wait below reads
        // it.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        // Texts are read only after the binding has no pending changes; before that they could
        // still hold earlier values.
        StandInLogin.waitFor(() -> false == mine.getDataBinding().hasPendingBindings());
    }

    private void resumeMine() throws Exception {
        // Pausing and resuming the host runs the fragment's resume path again; tests that log in
        // after showMine depend on this to refresh the header.
        host.pause().resume();
        StandInLogin.waitFor(() -> false == mine.getDataBinding().hasPendingBindings());
    }

    @Test
    public void theHeaderSwitchesFromLoggedOutToLoggedIn() throws Exception {
        showMine();
        assertEquals("登录/注册", mine.getDataBinding().helloText.getText().toString());
        assertEquals("更多精彩内容！", mine.getDataBinding().telText.getText().toString());

        StandInLogin.login(server, "13600000001");
        resumeMine();
        assertEquals("您好！", mine.getDataBinding().helloText.getText().toString());
        // The header masks the phone number: 13600000001 keeps its first three and last four
        // digits, giving 136****0001.
        assertEquals("136****0001", mine.getDataBinding().telText.getText().toString());
    }

    @Test
    public void orderEntriesOpenTheirOwnPages() throws Exception {
        StandInLogin.login(server, "13600000002");
        showMine();
        // Scoped to the fragment, so it is the same instance MineFragment gets if it asks its own
        // ViewModelProvider.
        MinePageViewModel viewModel = new ViewModelProvider(mine).get(MinePageViewModel.class);
        LayoutInflater inflater = LayoutInflater.from(host.get());
        MineOrderPage1Binding page1 = DataBindingUtil.inflate(inflater, R.layout.mine_order_page1, null, false);
        page1.setViewModel(viewModel);
        // ClickHandler is an inner class of MineFragment, so creating one needs the fragment
        // instance.
        page1.setClickHandler(mine.new ClickHandler());
        page1.executePendingBindings();
        ViewGroup entries = (ViewGroup) page1.getRoot();

        // Entries are picked by child index: 0 is the all-orders entry, and 4 is the entry whose
        // URL the view model's map holds under "特产订单".
        entries.getChildAt(0).performClick();
        assertEquals("全部订单", ((TextView) entries.getChildAt(0)).getText().toString());
        assertEquals("https://app.tour.example/hb/mine/orderlist/#/", openedUrl());
        entries.getChildAt(4).performClick();
        assertEquals(viewModel.getUrlMap().get("特产订单"), openedUrl());

        // Flight orders have no page: the tap opens nothing instead of failing.
        MineOrderPage2Binding page2 = DataBindingUtil.inflate(inflater, R.layout.mine_order_page2, null, false);
        page2.setViewModel(viewModel);
        page2.setListener(mine.new ClickHandler());
        page2.executePendingBindings();
        ((ViewGroup) page2.getRoot()).getChildAt(1).performClick();
        assertNull(shadowOf(host.get()).getNextStartedActivity());
    }

    @Test
    public void foodOrdersOpenThePageTheServerNames() throws Exception {
        StandInLogin.login(server, "13600000006");
        showMine();
        MineOrderPage2Binding page2 = DataBindingUtil.inflate(LayoutInflater.from(host.get()), R.layout.mine_order_page2, null, false);
        page2.setViewModel(new ViewModelProvider(mine).get(MinePageViewModel.class));
        page2.setListener(mine.new ClickHandler());
        page2.executePendingBindings();
        ((ViewGroup) page2.getRoot()).getChildAt(0).performClick();
        // The food page opens only after an asynchronous answer, so the intent is peeked without
        // being consumed, and openedUrl then takes it.
        StandInLogin.waitFor(() -> shadowOf(host.get()).peekNextStartedActivity() != null);
        String url = openedUrl();
        // The URL is the one the server names, so only its prefix and the pagesId=2 part are
        // checked.
        assertTrue(url, url.startsWith("https://app.tour.example/hb/delicious/") && url.contains("pagesId=2"));
    }

    private String openedUrl() {
        // getNextStartedActivity removes the intent it returns, so each call reads the next
        // started activity; with none started, intent is null and reading the extra throws.
        Intent intent = shadowOf(host.get()).getNextStartedActivity();
        return intent.getStringExtra("url");
    }

    @Test
    public void aNewNicknameReachesTheServerAndTheHeader() throws Exception {
        StandInLogin.login(server, "13600000003");
        showMine();
        ChangeNameActivity changeName = Robolectric.buildActivity(ChangeNameActivity.class,
                new Intent(app, ChangeNameActivity.class).putExtra("MINE_NAME", "")).setup().get();
        ((EditText) changeName.findViewById(R.id.name_view)).setText("Tom-2*");
        changeName.findViewById(R.id.fin_view).performClick();
        StandInLogin.waitFor(changeName::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(changeName).getResultCode());
        // The typed "Tom-2*" is stored as "Tom2*": the hyphen is dropped and the asterisk kept, so
        // the check covers the screen's filtering as well as the upload.
        assertEquals("Tom2*", StandInLogin.serverUser(server, "13600000003").get("nickName"));
        resumeMine();
        // Once a nickname is set, telText shows the name instead of the masked phone.
        assertEquals("Tom2*", mine.getDataBinding().telText.getText().toString());
    }

    /** Under native graphics, as the start command runs, decoding the picked file needs java.io opened. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anUploadedAvatarStoresTheReturnedUrl() throws Exception {
        StandInLogin.login(server, "13600000004");
        MineInfoActivity info = Robolectric.buildActivity(MineInfoActivity.class).setup().get();
        File picture = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 80x60 PNG written to the cache dir is used as the picked picture.
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ((ChooseAvatarView2) info.findViewById(R.id.avatar_view)).setAvatarPath(picture.getPath());
        info.findViewById(R.id.save_avatar_view).performClick();
        // Waits for two separate effects: the server's headUrl changing, and the stored user data
        // under "用户信息数据" gaining an avatar/ path.
        StandInLogin.waitFor(() -> !"".equals(StandInLogin.serverUser(server, "13600000004").get("headUrl"))
                && PreferenceStore.getString(app, "用户信息数据").contains("avatar/"));

        String url = (String) StandInLogin.serverUser(server, "13600000004").get("headUrl");
        assertTrue(url.startsWith(server.baseUrl() + "avatar/"));
        // The bytes served at the returned URL must equal avatar_result.png in the files dir, so
        // the server holds the file the screen wrote there.
        assertArrayEquals(Files.readAllBytes(new File(app.getFilesDir(), "avatar_result.png").toPath()), new URL(url).openStream().readAllBytes());
        // The new URL must reach both UserSession and the stored preference string.
        assertEquals(url, UserSession.getUserInfo(app).loginData.headUrl);
        assertTrue(PreferenceStore.getString(app, "用户信息数据").contains(url));
    }

    @Test
    public void aPromotionCodeBindsAndShowsOnTheProfile() throws Exception {
        StandInLogin.login(server, "13600000005");
        MineInfoActivity info = Robolectric.buildActivity(MineInfoActivity.class).setup().get();
        // MineInfoActivity is built before the bind, so the last check shows that the already-open
        // profile picks up the new code.
        BindSharePromotionCodeActivity bind = Robolectric.buildActivity(BindSharePromotionCodeActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.promotion_code_view)).setText("HB2024002");
        bind.findViewById(R.id.bind_view).performClick();
        StandInLogin.waitFor(bind::isFinishing);

        assertEquals("HB2024002", StandInLogin.serverUser(server, "13600000005").get("spreadCode"));
        assertEquals("HB2024002", ((TextView) info.findViewById(R.id.share_promotion_value_view)).getText().toString());
    }

    /** On a 360x640 dp screen a swipe up brings the last entry out from under the floating tab bar. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aSwipeBringsTheLastEntryClearOfTheTabBar() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(com.lanvelor.mobiletour.home.R.id.home_tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View window = home.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // Touches are in pixels: down at y=500, then ten moves 30 px apart every 16 ms, then up at
        // y=200 after 176 ms, making a 300 px swipe upward.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 180, 500, 0));
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 180, 500 - i * 30, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, 180, 200, 0));
        // Two seconds of looper time let any fling or scroll animation finish before positions are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        TextView last = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // The last entry is personalCenterText of whichever MineFragment the home activity
            // added; if there is none, last stays null and the lines below fail.
            if (f instanceof MineFragment) last = ((MineFragment) f).getDataBinding().personalCenterText;
        }
        int[] entry = new int[2], bar = new int[2];
        last.getLocationInWindow(entry);
        home.findViewById(com.lanvelor.mobiletour.home.R.id.home_tab_bar).getLocationInWindow(bar);
        // The entry's bottom, its window top plus its height, must be at or above the tab bar's
        // top.
        assertTrue(entry[1] + " + " + last.getHeight() + " > " + bar[1], entry[1] + last.getHeight() <= bar[1]);
    }
}
