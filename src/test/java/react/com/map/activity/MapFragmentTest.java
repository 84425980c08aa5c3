/*
 * Robolectric tests that run MapActivity end to end and check what the user would see. Each test
 * builds the activity, waits until the shown tab's place list has rows, and then works through
 * clicks, synthetic touch events, popup windows and shadows. Its assertions cover the BaiduMap
 * overlays and camera target, the list texts and drawables, the intents it starts, and the values
 * it saves. Each test starts from setUp, which clears the stored GPS preferences and starts
 * StandInLogin. Shared static helpers find rows, markers and drawables in the view tree, and they
 * wait by polling while idling the main looper.
 */
package react.com.map.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lanvelor.mobiletour.base.foundation.AppHolder;
import com.lanvelor.mobiletour.base.foundation.utils.comm.PreferenceStore;
import com.lanvelor.mobiletour.base.foundation.utils.logutils.ToastUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import example.tour.server.StandInServer;
import react.com.login.StandInLogin;
import react.com.map.R;
import react.com.map.bean.MapLocationInfo;
import react.com.map.utils.DistrictBoundary;
import react.com.map.utils.LocationStore;

/** The map screen against the stand-in server and the Baidu stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapFragmentTest {
    /**
     * Robolectric's application for the current test; intents, shadows and preference calls all go
     * through it.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registered with AppHolder before any activity is built, so code that reads the holder
        // gets this test's application.
        AppHolder.getInstance().setApplication(app);
        // Removing the four stored GPS keys means every test starts with no saved position; a test
        // that needs one writes the keys or sets the location property itself.
        for (String key : new String[]{"gpsLatitude", "gpsLongitude", "gpsCity", "gpsName"}) {
            PreferenceStore.remove(app, key);
        }
        StandInLogin.start();
    }

    @After
    public void tearDown() {
        // Clears the system property that one test sets, so it cannot carry over into later tests
        // in the same JVM.
        System.clearProperty(LocationClient.FIX_PROPERTY);
    }

    /**
     * Polls at most 500 times with a 10 ms sleep, idling the main looper each time so work posted
     * from background threads runs. That is about 5 s of sleeping before the final check fails
     * with "timed out".
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private MapActivity open(Intent intent) throws InterruptedException {
        // setup() takes the activity through create, start, resume and visible; the places still
        // arrive later, so open only returns once the first rows are bound.
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class, intent).setup();
        MapActivity activity = controller.get();
        waitFor(() -> rows(activity).size() > 0);
        return activity;
    }

    private MapActivity open() throws InterruptedException {
        return open(new Intent(app, MapActivity.class));
    }

    /** The place rows of the shown tab, top first. */
    static List<View> rows(MapActivity activity) {
        List<View> rows = new ArrayList<>();
        // ViewPager2 keeps its pages in an internal RecyclerView at child 0, and the holder at the
        // current item's position is the page on screen.
        ViewPager2 pager = activity.findViewById(R.id.map_pager);
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        RecyclerView.ViewHolder page = pages.findViewHolderForAdapterPosition(pager.getCurrentItem());
        // If the page is not bound yet, the result is an empty list, which waitFor in open treats
        // as "not ready".
        if (page == null) return rows;
        RecyclerView list = page.itemView.findViewById(R.id.item_layout);
        // Only rows that have a bound holder are collected, so scrolled-off rows are missing and
        // the size can be below the adapter's item count. With no adapter the loop does not run.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null) rows.add(row.itemView);
        }
        return rows;
    }

    static String text(View row, int id) {
        // The cast assumes the id names a TextView inside the row; an absent id throws instead of
        // returning an empty string.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static BaiduMap map(MapActivity activity) {
        return ((TextureMapView) activity.findViewById(R.id.mv_map)).getMap();
    }

    static List<Marker> markers(MapActivity activity) {
        List<Marker> markers = new ArrayList<>();
        // Keeps only Marker overlays, in the order getOverlays returns them; the order checks
        // below depend on that order.
        for (Overlay overlay : map(activity).getOverlays()) {
            if (overlay instanceof Marker) markers.add((Marker) overlay);
        }
        return markers;
    }

    @Test
    public void theMapTabShowsTheServersTypesAndItsPlacesNearestFirst() throws Exception {
        MapActivity activity = open();
        com.lanvelor.mobiletour.base.foundation.widget.ui.CommonIndicator tabs = activity.findViewById(R.id.tab_indicator);
        assertEquals("景点", tabs.getTabNames().get(0));
        // The server sends five place types; the first tab is the one shown after open.
        assertEquals(5, tabs.getTabNames().size());
        // One marker per place, added in the server's order: nearest first.
        List<Marker> markers = markers(activity);
        // Distances are measured from the default point because setUp removed any stored GPS
        // position.
        LatLng own = LocationStore.getDefaultLatLng();
        // Each adjacent pair must be non-decreasing. For markers at 300 m, 800 m and 2.1 km, the
        // checks 300 ≤ 800 and 800 ≤ 2100 both pass.
        for (int i = 1; i < markers.size(); i++) {
            assertTrue(DistanceUtil.getDistance(own, markers.get(i - 1).getPosition()) <= DistanceUtil.getDistance(own, markers.get(i).getPosition()));
        }
        // The list shows them in that order: metres below 1 km, km from 1 km on.
        View first = rows(activity).get(0);
        assertEquals("黄鹤楼", text(first, R.id.name_view));
        assertTrue(text(first, R.id.dis_view).matches("距您[0-9.]+m"));
        // The row's parent is the inner place list; its last holder only exists once the list
        // scrolls there and the looper has laid it out.
        RecyclerView list = (RecyclerView) first.getParent();
        list.scrollToPosition(markers.size() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View last = list.findViewHolderForAdapterPosition(markers.size() - 1).itemView;
        // The name is looked up in the server's JSON by the last marker's exact position, so list
        // order and marker order must agree.
        assertEquals(placeAt(markers.get(markers.size() - 1).getPosition()), text(last, R.id.name_view));
        assertTrue(text(last, R.id.dis_view).matches("距您[0-9.]+km"));
        // The count is checked after scrolling, so moving the list neither adds nor removes
        // markers.
        assertEquals(13, markers(activity).size());
    }

    @Test
    public void choosingACityMovesTheCameraAndReloadsItsPlaces() throws Exception {
        MapActivity activity = open();
        activity.findViewById(R.id.map_title).performClick();
        // Clicking the title opens the city picker as a popup window, and the shadow application
        // hands back the newest one.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        GridView grid = popup.getContentView().findViewById(com.lanvelor.mobiletour.base.R.id.grid_view);
        // Grid position 3 has to be the city whose centre the next assertion reads; if the grid
        // order changes, both must change together.
        int yichang = 3;
        // performItemClick needs a view, and getView with a null convertView inflates a new one
        // for that position.
        grid.performItemClick(grid.getAdapter().getView(yichang, null, grid), yichang, yichang);
        LatLng center = DistrictBoundary.CityCoordinates.getCityLocation("宜昌");
        // The camera is checked at once, so the move must happen synchronously on the click. The
        // places reload later, which is why the next line waits.
        assertEquals(center, map(activity).getMapStatus().target);
        waitFor(() -> !rows(activity).isEmpty() && text(rows(activity).get(0), R.id.name_view).equals("三峡大坝"));
        assertTrue(((TextView) activity.findViewById(R.id.map_title)).getText().toString().contains("宜昌"));
    }

    @Test
    public void aMarkerClickShowsItsCardOnTheMap() throws Exception {
        MapActivity activity = open();
        TextureMapView mapView = activity.findViewById(R.id.mv_map);
        // Child 0 of the TextureMapView is the drawing surface that receives touches and has the
        // measured size.
        View surface = mapView.getChildAt(0);
        // The topmost marker that lies on the screen.
        Marker marker = null;
        Point p = null;
        List<Marker> markers = markers(activity);
        // Walking from the end picks the last-added marker whose projected point lies strictly
        // inside the surface. Points on an edge or off-screen are skipped.
        for (int i = markers.size() - 1; i >= 0 && marker == null; i--) {
            p = map(activity).getProjection().toScreenLocation(markers.get(i).getPosition());
            if (p.x > 0 && p.y > 0 && p.x < surface.getWidth() && p.y < surface.getHeight()) marker = markers.get(i);
        }
        assertNotNull(marker);
        // No card exists before the tap, so finding one afterwards shows the tap created it.
        assertNull(mapView.findViewById(R.id.name_view));
        long t = SystemClock.uptimeMillis();
        // DOWN and UP at the same point, 50 ms apart, make a tap; it lands 5 px above the marker's
        // projected position.
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 5, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        TextView card = mapView.findViewById(R.id.name_view);
        assertNotNull(card);
        assertEquals(placeAt(marker.getPosition()), card.getText().toString());
        // The marker's extra bundle gets a non-zero isClicked value when its card opens.
        assertTrue(marker.getExtraInfo().getInt("isClicked") != 0);
    }

    /** The name of the stand-in's place at a position. */
    static String placeAt(LatLng position) throws Exception {
        // The path is relative to the test's working directory. Positions are compared with exact
        // double equality, so a marker's LatLng must carry the JSON values unchanged. Null comes
        // back when nothing matches, which makes the caller's assertEquals fail.
        String json = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/example/tour/server/data/map_places.json")), "UTF-8");
        for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("places")) {
            com.google.gson.JsonObject place = e.getAsJsonObject();
            if (place.get("lat").getAsDouble() == position.latitude && place.get("lng").getAsDouble() == position.longitude) {
                return place.get("name").getAsString();
            }
        }
        return null;
    }

    @Test
    public void theAudioGuidePlaysInTheFloatingPlayerAndPausesFromItsRow() throws Exception {
        MapActivity activity = open();
        // The guide's address is built from the server's base URL, so the player asks for the same
        // data source that is registered next.
        String guide = StandInServer.shared().baseUrl() + "afanti-api/yjyMap/voiceGuide/map_voice_guide.wav";
        // ShadowMediaPlayer can only prepare registered sources. MediaInfo(500, 100) gives a 500
        // ms duration and a 100 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(guide), new ShadowMediaPlayer.MediaInfo(500, 100));
        View row = rows(activity).get(0);
        assertEquals("听讲解", text(row, R.id.explain_view));
        row.findViewById(R.id.audio_area_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View player = activity.findViewById(R.id.float_player_view);
        assertEquals(View.VISIBLE, player.getVisibility());
        // Idling 300 ms of looper time lets the 100 ms preparation finish and playback start
        // before the icons are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The row is fetched again because rebinding may replace the row view after playback
        // starts.
        assertEquals(R.drawable.map_explain_suspend, drawableOf(rows(activity).get(0), R.id.audio_state_view));
        assertEquals(R.drawable.map_floating_pause, drawableOf(player, R.id.state_view));
        // A second tap on the same row pauses playback, and both the row and the floating player
        // switch back to their play icons.
        rows(activity).get(0).findViewById(R.id.audio_area_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.map_explain_play, drawableOf(rows(activity).get(0), R.id.audio_state_view));
        assertEquals(R.drawable.icon_map_floating_play, drawableOf(player, R.id.state_view));
    }

    static int drawableOf(View parent, int id) {
        // getCreatedFromResId gives the resource id the drawable was inflated from, so assertions
        // compare R.drawable ids, not bitmaps.
        return shadowOf(((android.widget.ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void searchSuggestsTheCitysPlacesAndWithoutAMapAppSaysSo() throws Exception {
        MapActivity activity = open();
        activity.findViewById(R.id.iv_map_search).performClick();
        View search = shadowOf(app).getLatestPopupWindow().getContentView();
        RecyclerView results = search.findViewById(R.id.result_layout);
        shadowOf(Looper.getMainLooper()).idle();
        // Before any typing, the search popup lists seven places of the current city.
        assertEquals(7, results.getAdapter().getItemCount());
        ((android.widget.EditText) search.findViewById(R.id.search_view)).setText("黄鹤");
        shadowOf(Looper.getMainLooper()).idle();
        // Typing a partial name narrows the suggestions to the one place that matches.
        assertEquals(1, results.getAdapter().getItemCount());
        View hit = results.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("黄鹤楼", text(hit, R.id.name_view));
        // The address line joins the distance in whole metres, two spaces and the district.
        assertTrue(text(hit, R.id.address_view).matches("距您[0-9]+m  武昌区"));
        hit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing is installed that can navigate, so no activity starts and a toast explains it.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("请先安装导航app", ((TextView) ToastUtils.getToast().getView()
                .findViewById(com.lanvelor.mobiletour.base.R.id.toast_tv)).getText().toString());
    }

    @Test
    public void navigationWithOneMapAppInstalledStartsThatApp() throws Exception {
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Installing a PackageInfo that has only a package name is enough for the PackageManager
        // to report that app as installed.
        shadowOf(app.getPackageManager()).installPackage(amap);
        MapActivity activity = open();
        rows(activity).get(0).findViewById(R.id.loc_view).performClick();
        // The navigation intent may be started from a posted task, so the test waits for it and
        // does not check at once.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Uri uri = intent.getData();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("amapuri", uri.getScheme());
        assertEquals("黄鹤楼", uri.getQueryParameter("dname"));
        // GCJ-02 lies a few hundred metres south-west of BD-09 here.
        assertTrue(Double.parseDouble(uri.getQueryParameter("dlat")) < 30.5497);
    }

    @Test
    public void withTwoMapAppsAChooserOffersThemAndStartsTheChosenOne() throws Exception {
        // With two map packages installed, the app shows a chooser popup and does not start an app
        // directly.
        for (String pkg : new String[]{"com.autonavi.minimap", "com.tencent.map"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        MapActivity activity = open();
        rows(activity).get(0).findViewById(R.id.loc_view).performClick();
        waitFor(() -> shadowOf(app).getLatestPopupWindow() instanceof react.com.map.utils.MapSelectPopupWindow);
        View chooser = shadowOf(app).getLatestPopupWindow().getContentView();
        // The chooser hides the entry for an app that is not installed and shows those that are.
        assertEquals(View.GONE, chooser.findViewById(R.id.baidu_view).getVisibility());
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.gaode_view).getVisibility());
        chooser.findViewById(R.id.tengxun_view).performClick();
        Uri uri = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("qqmap", uri.getScheme());
        assertEquals("黄鹤楼", uri.getQueryParameter("to"));
    }

    @Test
    public void swipingThePanelHeaderCollapsesAndExpandsThePlaceList() throws Exception {
        MapActivity activity = open();
        View header = activity.findViewById(R.id.touchable_layout);
        // A 60 px drag down on the header collapses the list, and the expand icon changes to its
        // "open" drawable.
        swipe(header, 60);
        assertEquals(R.drawable.icon_map_poi_list_open, drawableOf(activity.getWindow().getDecorView(), R.id.expand_view));
        View map = activity.findViewById(R.id.map_layout);
        // The map's collapsed height is the reference; expanding the list must leave the map
        // shorter.
        int collapsedMapHeight = map.getHeight();
        swipe(header, -60);
        assertEquals(R.drawable.icon_map_poi_list_close, drawableOf(activity.getWindow().getDecorView(), R.id.expand_view));
        assertTrue(map.getHeight() < collapsedMapHeight);

        // A slow swipe, each step under the touch slop.
        long t = SystemClock.uptimeMillis();
        header.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 30, 0));
        // Twenty 3 px moves from y=33 to y=90 add up to the same 60 px as swipe(header, 60), and
        // the panel must still end collapsed.
        for (int y = 33; y <= 90; y += 3) {
            header.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        header.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 90, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(R.drawable.icon_map_poi_list_open, drawableOf(activity.getWindow().getDecorView(), R.id.expand_view));
    }

    static void swipe(View view, float dy) {
        // DOWN at y=30, one MOVE and UP at 30+dy, 20 ms apart; a positive dy drags down. The 500
        // ms idle lets the panel animation finish.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 30, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 30 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 10, 30 + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void withoutAStoredFixTheMapIsSetUpOnceLocationIsAllowed() throws Exception {
        // Storing "0" for both coordinates is the case the test name calls no stored position.
        PreferenceStore.putString(app, "gpsLatitude", "0");
        PreferenceStore.putString(app, "gpsLongitude", "0");
        // The activity is built without open(), because the places may only load once location is
        // allowed.
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, new Intent(app, MapActivity.class)).setup().get();
        Fragment map = activity.getSupportFragmentManager().getFragments().get(0);
        // The map fragment's child fragment with the EasyPermissionHelper tag receives the
        // permission result.
        Fragment permissions = map.getChildFragmentManager().findFragmentByTag("EasyPermissionHelper");
        String[] fine = {Manifest.permission.ACCESS_FINE_LOCATION};

        // The permission is granted in the shadow before the result is delivered, so any check
        // made during the callback sees it.
        shadowOf(app).grantPermissions(fine);
        permissions.onRequestPermissionsResult(1, fine, new int[]{PackageManager.PERMISSION_GRANTED});
        // After the grant, the camera must settle on the default point's latitude.
        waitFor(() -> map(activity).getMapStatus().target.latitude == LocationStore.getDefaultLatLng().latitude);
    }

    @Test
    public void pickerModeSavesTheChosenPointOnce() throws Exception {
        // These extras put the activity into picker mode with a starting city and point.
        Intent intent = new Intent(app, MapActivity.class).putExtra("type", "VIEWSPOT").putExtra("city", "武汉")
                .putExtra("lat", 30.5497).putExtra("lng", 114.3093);
        MapActivity activity = open(intent);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.back_iv).getVisibility());
        // The click is followed by an idle so the layout settles before the surface size is read.
        activity.findViewById(R.id.expand_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View surface = ((ViewGroup) activity.findViewById(R.id.mv_map)).getChildAt(0);
        float x = surface.getWidth() / 2f;
        float y = surface.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Dragging from the centre by (+60, +80) px moves the map right and down. The camera
        // target moves up and left, so its latitude rises and its longitude falls, as the
        // assertion below requires.
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + 30, y + 40, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x + 60, y + 80, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + 60, y + 80, 0));
        // The target is read right after the gesture, before idling, so later camera work cannot
        // change the value that is compared.
        LatLng chosen = map(activity).getMapStatus().target;
        assertTrue(chosen.latitude > 30.5497 && chosen.longitude < 114.3093);
        shadowOf(Looper.getMainLooper()).idle();
        // In picker mode the back button saves the point and finishes the activity.
        activity.findViewById(R.id.back_iv).performClick();
        assertTrue(activity.isFinishing());

        MapLocationInfo saved = MapLocationInfo.Companion.jsonToInfo(app);
        assertNotNull(saved);
        assertEquals(chosen.latitude, saved.getLatitude(), 1e-9);
        assertEquals(chosen.longitude, saved.getLongitude(), 1e-9);
        // The saved city is "武汉市", although the intent passed "武汉".
        assertEquals("武汉市", saved.getCity());
        // A second read returns null, so reading the saved point also removes it.
        assertNull(MapLocationInfo.Companion.jsonToInfo(app));
    }

    @Test
    public void theMapStoresTheLocationClientsFix() throws Exception {
        // LocationClient reads this property as "latitude,longitude" and reports that position to
        // the map.
        System.setProperty(LocationClient.FIX_PROPERTY, "30.6,114.35");
        open();
        // The position is stored in the background, so the test waits until the stored latitude
        // equals 30.6 exactly.
        waitFor(() -> LocationStore.loadLocation(app).latitude == 30.6);
        // The city and province stored with it are resolved from that same point.
        assertEquals("武汉", LocationStore.loadLocation(app).city);
        assertEquals("湖北", LocationStore.loadLocation(app).province);
    }
}
