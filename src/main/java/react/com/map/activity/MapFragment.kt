/*
 * Shows a map of places around a chosen center, with a bottom panel whose pager holds one list of
 * places per tab. The presenter is called for cities, then for the tabs at the map center, then
 * for the places of one tab. Its answers come back through showCities, showTabs and showResults,
 * which fill cityList, tabs and productAdapters and put markers on the map. Moving the map keeps
 * mapCenter and curCity in step, and a finished move can reload the tabs; citySelected and
 * pendingRefresh decide whether it does. Rows can also play an audio guide through the floating
 * player, and usage counters gathered in umengUtil are reported in onDestroy.
 */
package react.com.map.activity

import android.Manifest
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.util.SparseArray
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.transition.TransitionManager
import androidx.viewpager2.widget.ViewPager2
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.InfoWindow
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.baidu.mapapi.utils.DistanceUtil
import com.lanvelor.mobiletour.base.foundation.adapterChain.SimpleHolder
import com.lanvelor.mobiletour.base.foundation.mvp.BaseMvpFragment
import com.lanvelor.mobiletour.base.foundation.utils.app.EasyPermissionHelperFromFragment
import com.lanvelor.mobiletour.base.foundation.utils.comm.ActivityUtils
import com.lanvelor.mobiletour.base.foundation.utils.comm.AvoidOnResult
import com.lanvelor.mobiletour.base.foundation.utils.comm.CollectionUtils
import com.lanvelor.mobiletour.base.foundation.utils.comm.LiveDataBus
import com.lanvelor.mobiletour.base.foundation.utils.comm.NetworkWatcher
import com.lanvelor.mobiletour.base.foundation.utils.comm.PreferenceStore
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil
import com.lanvelor.mobiletour.base.foundation.utils.comm.UserSession
import com.lanvelor.mobiletour.base.foundation.utils.logutils.AppLogger
import com.lanvelor.mobiletour.base.foundation.utils.logutils.ToastUtils
import com.lanvelor.mobiletour.base.foundation.widget.imageview.CroppedImageView
import com.lanvelor.mobiletour.base.foundation.widget.layout.LoadingLayout
import com.alsaria.android.imageloader.ImageLoader
import com.alsaria.android.ui.layout.FlowLayout
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_map.*
import react.com.map.R
import react.com.map.TouchCallback
import react.com.map.bean.MapCityItem
import react.com.map.bean.MapLocationInfo
import react.com.map.bean.MapResultItem
import react.com.map.bean.MapTabItem
import react.com.map.utils.BaiduLocationWrapper
import react.com.map.utils.CitySearchPopup
import react.com.map.utils.GeoCodeHelper
import react.com.map.utils.LocationStore
import react.com.map.utils.MapCityPopup
import react.com.map.utils.MapController
import react.com.map.utils.MapNavigator

/**
 * Acts as the view for MapPresenter and as the MapNavigator handed to the search popup. Most
 * fields are shared between the map listeners, the adapters and the presenter callbacks, so
 * changing one affects several paths.
 */
class MapFragment : BaseMvpFragment<MapPresenter>(), MapView, MapNavigator {

    /**
     * Launch city; preparePresenter falls back to a fixed default when the extra is missing, and
     * setupMap copies it into mySelfLocation.
     */
    private var city: String? = null
    /**
     * Lazy, and it uses mv_map, so it must not be touched before the view exists; initView calls
     * initMap first.
     */
    private val mapUtils by lazy { MapController(hostActivity, mv_map) }
    /**
     * Replaced as a whole by showTabs; an index here is also a pager position, an indicator
     * position and a TabAdapter view type.
     */
    private val tabs = arrayListOf<MapTabItem>()
    /**
     * Non-empty when the screen was opened for a wanted tab. showTabs uses it once to choose the
     * first tab and then sets it to null.
     */
    private var tabType: String? = null
    /**
     * 0.0 in both lat and lng means no coordinates were passed, and setupMap then keeps the stored
     * location.
     */
    private var lat: Double = 0.0
    private var lng: Double = 0.0
    /**
     * Filled by showCities; updateMarkers later stores each city's latest places in its
     * searchItems.
     */
    private val cityList = arrayListOf<MapCityItem>()
    /**
     * City the map is in now, set by showCities, selectCity and map moves; loadTabContent
     * dereferences it with !!, so places must not load before showCities has set it.
     */
    private var curCity: MapCityItem? = null
    /**
     * Loaded once and then changed in place by setupMap. When both latitude and longitude are 0.0,
     * initView treats it as having no stored location.
     */
    private val mySelfLocation by lazy { LocationStore.loadLocation(hostActivity) }
    /**
     * Starts at 0,0, which loadTabContent reads as "not set yet" and then searches around the own
     * location instead.
     */
    private var mapCenter = LatLng(0.0, 0.0)
    /**
     * Current tab; it is the key into productAdapters and its name is the key for the per-tab
     * counters.
     */
    private var latestTab: MapTabItem = MapTabItem.tabNull
    /**
     * One list adapter per tab, rebuilt on every showTabs; the TabAdapter pages only attach them.
     */
    private val productAdapters: HashMap<MapTabItem, ProductAdapter> = hashMapOf()
    /**
     * Exists only after showCities got a non-empty list, hence the safe calls elsewhere.
     */
    private var cityPopup: MapCityPopup? = null
    /**
     * The single spinner of the loading audio row; it is ended before a new one starts, so at most
     * one row spins.
     */
    private var animator: ObjectAnimator? = null
    /**
     * Filled by updateLocationInfo and saved by the back button or the mapBack event.
     */
    private var locationInfo = MapLocationInfo()
    private val umengUtil by lazy { MapStatistics(hostActivity) }
    /**
     * Gate for reloading at the end of a map move. While false, the next finished move only sets
     * it back to true and skips the reload. Panel toggles and row clicks clear it, so the moves
     * they cause leave the tabs alone.
     */
    private var citySelected = false
    /**
     * Set by selectCity so that the move to the new city follows the center even with the panel
     * open, and reloads tabs when it finishes. Every finished move clears it.
     */
    private var pendingRefresh = false
    /**
     * Copy of cs_layout's starting constraints, taken in initView; panel changes edit the
     * bottom_layout height percent on it and apply it back.
     */
    private lateinit var bottomConstraints: ConstraintSet
    /**
     * True once the current touch gesture has moved, so only drags count as map moves.
     */
    private var touchMoved = false
    private val geoCoder: GeoCoder by lazy(GeoCoderInitializer)
    /**
     * Fallback start name for navigate when reverse geocoding gives no address.
     */
    private var lastAddress: String? = null
    /**
     * Kept so onDestroy can destroy the map view and drop the reference.
     */
    private var mapView: TextureMapView? = null

    /**
     * Main camera listener. setupMap installs it after the first positioning, and every touch
     * installs it again.
     */
    private val mapStatusListener = object: BaiduMap.OnMapStatusChangeListener {
        // Center at the start of the gesture, compared at the end to tell whether the center
        // moved.
        var lastCenter = mapCenter
        // Limits the out-of-area toast to one per gesture, and at the end marks that the map must
        // be led back.
        var toastShown = false

        // A new gesture resets the toast flag and takes the present center as the starting point.
        override fun onMapStatusChangeStart(status: MapStatus?) {
            toastShown = false
            lastCenter = mapCenter
        }

        // Follows the center only while the panel is collapsed, or while a city change is pending.
        // Otherwise it just redraws the float point at the unchanged mapCenter.
        override fun onMapStatusChange(status: MapStatus) {
            val mapLP = map_layout.layoutParams as ConstraintLayout.LayoutParams
            // Collapsed share of the map. For example, with cs_layout 2000 px high and 66 dp
            // giving 198 px, it is (2000 - 198) / 2000 = 0.901. A zero height gives 0f so nothing
            // divides by zero.
            val percent = if (cs_layout.height == 0) 0f else (cs_layout.height - SystemUtil.dpToPx(66)).toFloat() / cs_layout.height
            if (mapLP.matchConstraintPercentHeight == percent || pendingRefresh) {
                // Empty name means the new center lies outside every known city.
                val cityName = mapUtils.cityPicker.findCityAt(status.target)
                if (! TextUtils.isEmpty(cityName)) {
                    // The title changes only when it does not already hold the name. curCity
                    // matches by substring either way, so a short and a long form of the same name
                    // both match; when nothing matches, indexOf gives -1.
                    if (!map_title.text.contains(cityName!!)) {
                        map_title.text = cityName
                        curCity = cityList.find { it.city.contains(cityName) || cityName.contains(it.city) }
                        cityPopup?.selectItem(cityList.indexOf(curCity))
                    }
                    // mapCenter is only taken from centers inside a city, so it keeps the last
                    // valid point while the map is dragged outside.
                    float_point_view.setPoint(status.target)
                    mapCenter = status.target
                } else {
                    if (! toastShown) {
                        toastShown = true
                        // Shown at most once per gesture, thanks to toastShown.
                        ToastUtils.showSuccessToast(hostActivity, "请在湖北省内选择定位点")
                    }
                }
            } else {
                updateFloatPoint()
            }
        }

        override fun onMapStatusChangeFinish(status: MapStatus) {
            AppLogger.logInfo("onMapStatusChangeFinish")
            // A reload needs an armed citySelected and a known city, and then only a pending
            // refresh or a moved center triggers it. When disarmed, this finish re-arms it so the
            // next real move reloads.
            if (citySelected && curCity != null) {
                if (pendingRefresh || lastCenter != mapCenter) {
                    presenter.loadTabs(mapCenter.latitude, mapCenter.longitude)
                }
            } else {
                citySelected = true
            }
            updateFloatPoint()
            // Reverse geocoding runs only in the typed mode and only after the center moved; the
            // result is stored through the listener set in initListeners.
            if (lastCenter != mapCenter && ! TextUtils.isEmpty(hostActivity.intent.getStringExtra("type"))) {
                geoCoder.reverseGeoCode(ReverseGeoCodeOption().location(mapCenter))
            }
            // The gesture went out of area, so the map is led back to the last valid mapCenter. A
            // one-shot listener only moves the float point during that animation and puts this
            // listener back when it ends, so the return trip neither reloads nor toasts.
            if (toastShown) {
                val listener = this
                mapUtils.setMapStatusChangeListener(object: BaiduMap.OnMapStatusChangeListener {
                    override fun onMapStatusChangeStart(status: MapStatus?) {
                    }

                    override fun onMapStatusChangeStart(status: MapStatus?, reason: Int) {
                    }

                    override fun onMapStatusChange(status: MapStatus) {
                        float_point_view.setPoint(status.target)
                    }

                    override fun onMapStatusChangeFinish(status: MapStatus?) {
                        mapUtils.setMapStatusChangeListener(listener)
                    }

                })
                mapUtils.animateTo(mapCenter)
            }
            // A pending city change is used up by the first finished move.
            pendingRefresh = false
        }

        override fun onMapStatusChangeStart(status: MapStatus?, reason: Int) {
        }

    }

    /**
     * Makes the presenter that createPresenter hands to the base fragment.
     */
    fun newPresenter() = MapPresenter()

    override fun createPresenter() = newPresenter()

    override fun getLayoutId(): Int {
        return R.layout.activity_map
    }

    /**
     * Reads the launch extras into city, tabType, lat and lng; setupMap, initListeners and
     * showTabs read those fields later.
     */
    override fun preparePresenter() {
        super.preparePresenter()
        city = hostActivity.intent.getStringExtra("city") ?: "武汉"
        tabType = hostActivity.intent.getStringExtra("type")
        lat = hostActivity.intent.getDoubleExtra("lat", 0.0)
        lng = hostActivity.intent.getDoubleExtra("lng", 0.0)
    }

    /**
     * Logs the map-open analytics event with the stored province, the saved channel and whether
     * the user is new.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        val info = UserSession.getUserInfo(hostActivity)
        // "Y" only when isRegister is exactly true; a missing user or login data gives "N".
        val isNew = if (info?.loginData?.isRegister == true) "Y" else "N"
        MobclickAgent.onEventObject(hostActivity, "map_view_1", mapOf(
            "user_location" to mySelfLocation.province,
            "channel" to PreferenceStore.getString(hostActivity, "appChannel"),
            "isnew_user" to isNew
        ))
    }

    override fun initView(view: View) {
        ToastUtils.showSuccessToast(hostActivity, "欢迎来到湖北省全域旅游周边推荐地图")
        // Padding is added only when no tab type was passed. Top is the status bar height, and
        // bottom is 20 dp plus a seventh of the width less 30 dp. For example, at 1080 px wide and
        // 3 px per dp that is 60 + (1080 - 90) / 7 = 60 + 141 = 201 px, using integer division.
        if (TextUtils.isEmpty(tabType)) {
            view.setPadding(
                0,
                ActivityUtils.getStatusBarHeight(hostActivity),
                0,
                SystemUtil.dpToPx(20) + (SystemUtil.getScreenWidth(hostActivity) - SystemUtil.dpToPx(30)) / 7
            )
        }
        // The map must be set up before the location helper, the float point and the listeners use
        // it.
        mapUtils.initMap()
        // Takes one fix and stores it (LocationStore), for the next start and for the uploads.
        BaiduLocationWrapper.getInstance().initialize(hostActivity)
        // The same map view goes to the float point view and is kept in mapView for onDestroy.
        float_point_view.mapView = view.findViewById<TextureMapView>(R.id.mv_map)
        mapView = view.findViewById(R.id.mv_map)
        // The cities arrive in showCities, which sets curCity before any places are loaded.
        presenter.loadCities()
        // With no stored location, permission is asked first and setupMap is passed as the
        // helper's click callback; otherwise setupMap runs at once.
        if (mySelfLocation.latitude == 0.0 && mySelfLocation.longitude == 0.0) {
            EasyPermissionHelperFromFragment(
                hostActivity,
                this,
                "请允许\"游湖北\"获取定位的权限",
                View.OnClickListener { setupMap() }
            ).checkPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        } else {
            setupMap()
        }

        // When the network comes back the tabs are loaded again at the current center.
        NetworkWatcher().observeAvailable(MapFragment::class.java.simpleName, hostActivity) {
            presenter.loadTabs(mapCenter.latitude, mapCenter.longitude)
        }

        // Cloned last, so it holds the constraints as inflated, before any panel change.
        bottomConstraints = ConstraintSet()
        bottomConstraints.clone(cs_layout)
    }

    /**
     * Positions the map on the own location and installs the map listeners. In typed mode it first
     * overrides the own location with the launch extras.
     */
    private fun setupMap() {
        if (! TextUtils.isEmpty(tabType)) {
            // Coordinates from the launch extras replace the stored ones only when at least one of
            // them is not 0.0.
            if (lat != 0.0 || lng != 0.0) {
                mySelfLocation.latitude = lat
                mySelfLocation.longitude = lng
            }

            if (! TextUtils.isEmpty(city)) {
                mySelfLocation.city = city
            }
            // The location is reverse-geocoded at once so that locationInfo has an address even if
            // the map is never moved.
            GeoCodeHelper.instance.reverseGeoCode(mySelfLocation.latitude, mySelfLocation.longitude, {
                updateLocationInfo(it, mySelfLocation.latitude, mySelfLocation.longitude)
            })

            // When the mapBack event fires, the current locationInfo is saved.
            LiveDataBus.instance.getChannel("mapBack")
                .observe(this, Observer {
                    MapLocationInfo.saveInfo(hostActivity, locationInfo)
                })
        } else {
            // Without a type, any previously saved location info is cleared.
            MapLocationInfo.clearInfo(hostActivity)
        }

        mapUtils.showDistrictPicker(null)
        mapUtils.showLocation(mySelfLocation.latitude, mySelfLocation.longitude)

        // Runs each time the picker's loading value is true. If the own location lies inside a
        // known city, that city's entry takes the own coordinates so that choosing it centers on
        // the user. Otherwise the own location falls back to the default city and its default
        // coordinates.
        mapUtils.cityPicker.loading.observe(viewLifecycleOwner, Observer {
            if (it) {
                val cityName = mapUtils.cityPicker.findCityAt(LatLng(mySelfLocation.latitude, mySelfLocation.longitude))
                if (! TextUtils.isEmpty(cityName)) {
                    val city = cityList.find { it.city.contains(mySelfLocation.city) }
                    if (city != null) {
                        city.lat = mySelfLocation.latitude
                        city.lng = mySelfLocation.longitude
                    }
                } else {
                    mySelfLocation.city = "武汉"
                    mySelfLocation.latitude = LocationStore.getDefaultLatLng().latitude
                    mySelfLocation.longitude = LocationStore.getDefaultLatLng().longitude
                }
                // The center is set before loading tabs, so the first tab request uses the own or
                // default location.
                mapCenter = LatLng(mySelfLocation.latitude, mySelfLocation.longitude)
                mapUtils.showLocation(mySelfLocation.latitude, mySelfLocation.longitude)
                presenter.loadTabs(mapCenter.latitude, mapCenter.longitude)
                // The first camera move after positioning is swallowed, and its finish installs
                // mapStatusListener. That way the initial jump neither reloads nor toasts.
                mapUtils.setMapStatusChangeListener(object: BaiduMap.OnMapStatusChangeListener {
                    override fun onMapStatusChangeStart(status: MapStatus?) {
                    }

                    override fun onMapStatusChangeStart(status: MapStatus?, reason: Int) {
                    }

                    override fun onMapStatusChange(status: MapStatus?) {
                    }

                    override fun onMapStatusChangeFinish(status: MapStatus?) {
                        mapUtils.setMapStatusChangeListener(mapStatusListener)
                    }

                })
            }
        })
        // Every touch counts drags and puts the main listener back, replacing any one-shot
        // listener still set.
        mv_map.map.setOnMapTouchListener(object: BaiduMap.OnMapTouchListener {
            override fun onTouch(event: MotionEvent) {
                handleTouch(event)
                mapUtils.setMapStatusChangeListener(mapStatusListener)
            }
        })
    }

    override fun initListeners() {
        // Saves the gathered location info before the host activity closes.
        back_iv.setOnClickListener {
            MapLocationInfo.saveInfo(hostActivity, locationInfo)
            hostActivity.finish()
        }
        // The back button is shown only when a type extra was passed.
        if (tabType != null) {
            back_iv.visibility = View.VISIBLE
        }

        // pos stays 0, the first city, when the own city is not in the list, and mapCenter is
        // reset to the own location only when it is found. A different city is marked in the
        // popup. The same city goes through selectCity, which finds equal coordinates and only
        // moves the map back.
        location_iv.setOnClickListener {
            var pos = 0
            cityList.find { it.city.contains(mySelfLocation.city) } .let {
                if (it != null) {
                    mapCenter = LatLng(mySelfLocation.latitude, mySelfLocation.longitude)
                    pos = cityList.indexOf(it)
                }
            }
            if (curCity != cityList[pos]) {
                cityPopup?.selectItem(pos)
            } else {
                selectCity(pos)
            }
        }

        iv_map_search.setOnClickListener {
            // Without a current city the search popup gets a default city placed at the own
            // location.
            val item = curCity ?: MapCityItem("武汉", mapUtils.getMyLocationData().latitude, mapUtils.getMyLocationData().longitude)
            val dialog = CitySearchPopup(hostActivity, item, LatLng(mapUtils.getMyLocationData().latitude, mapUtils.getMyLocationData().longitude), this)
            dialog.setOnDismissListener(object: PopupWindow.OnDismissListener {
                override fun onDismiss() {
                    val poiNaviCounts = umengUtil.poiNaviCounts
                    // Each closing of the search popup counts once under the search key of the
                    // navigation counters.
                    poiNaviCounts["搜索"] = (poiNaviCounts["搜索"] ?: 0) + 1
                }
            })
            dialog.showAtLocation(bottom_space, Gravity.BOTTOM, 0, 0)
        }

        mapUtils.setMarkerClickListener(object : MapController.MarkerClickListener {
            // Counts the click for the current tab, shows the card above the marker and scrolls
            // the panel to the place; returning true marks the click as handled.
            override fun onMarkerSelected(clicked: Marker): Boolean {
                val poiMarkerCounts = umengUtil.poiMarkerCounts
                val name = latestTab.name
                poiMarkerCounts[name] = (poiMarkerCounts[name] ?: 0) + 1
                val item: MapResultItem? = mapUtils.getMarkerInfoMap()[clicked]
                showMarkerPop(clicked)
                showPoiInPanel(item)
                return true
            }
        })

        mapUtils.setMapClickListener(object : MapController.MapClickListener {
            override fun onMapTap(location: LatLng) {
                mapUtils.hideInfoWindow()
            }
        })

        expand_view.setOnClickListener {
            togglePanel()
        }

        touchable_layout.touchCallback = object: TouchCallback {
            // A downward swipe collapses the panel and an upward one expands it; either way the
            // next finished move does not reload.
            override fun onVerticalSwipe(isDown: Boolean) {
                citySelected = false
                togglePanel(isDown)
            }
        }

        geoCoder.setOnGetGeoCodeResultListener(object : OnGetGeoCoderResultListener {
            override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult) {
                // Results without address details are ignored. Others are stored with mapCenter as
                // it is when the answer arrives, not with the point that was asked.
                if (result.addressDetail == null) return
                updateLocationInfo(result, mapCenter.latitude, mapCenter.longitude)
            }

            override fun onGetGeoCodeResult(result: GeoCodeResult) {
            }
        })
        tab_indicator.tabClickListener = createTabClickListener()
        map_pager.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
            // On reaching idle, the view time is first recorded for the tab being left, while
            // latestTab still names it. Only then do the indicator and latestTab switch to the new
            // page, whose places are then loaded or redrawn.
            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    if (tabs.isNotEmpty()) {
                        umengUtil.trackTabView(latestTab)
                        mapUtils.hideInfoWindow()

                        tab_indicator.selectTab(map_pager.currentItem)
                        latestTab = tabs[map_pager.currentItem]
                        (map_pager.adapter as TabAdapter).loadTabContent(map_pager.currentItem)
                    }
                }
            }
        })

        // true starts timing the tab view and false records it for the current tab; null or
        // non-Boolean values are ignored.
        LiveDataBus.instance.getChannel("map_scan_time").observe(this, Observer {
            val value = it ?: return@Observer
            if (value is Boolean) {
                if (value) {
                    umengUtil.viewStartTime = System.currentTimeMillis()
                } else {
                    umengUtil.trackTabView(latestTab)
                }
            }
        })
    }

    private fun updateFloatPoint() {
        // Exact equality with the map's own location data. When they match the float point is
        // hidden; a null location makes the test false, so the point is shown.
        val atMyLocation = mapCenter.latitude == mv_map.map.locationData?.latitude && mapCenter.longitude == mv_map.map.locationData?.longitude
        if (atMyLocation) {
            float_point_view.setPoint(null)
        } else {
            float_point_view.setPoint(mapCenter)
        }
    }

    /**
     * A gesture with at least one move adds one to the move count when it ends or is cancelled;
     * the flag is reset every time.
     */
    private fun handleTouch(event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchMoved = false
            }
            MotionEvent.ACTION_MOVE -> {
                touchMoved = true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (touchMoved) {
                    umengUtil.moveCount += 1
                }
                touchMoved = false
            }
        }
    }

    /**
     * Coordinates come from the arguments, not from the result; the names come from the result's
     * address details, which may be null.
     */
    private fun updateLocationInfo(it: ReverseGeoCodeResult, lat: Double, lng: Double) {
        locationInfo.latitude = lat
        locationInfo.longitude = lng

        locationInfo.country = it.addressDetail?.countryName
        locationInfo.province = it.addressDetail?.province
        locationInfo.city = it.addressDetail?.city
        locationInfo.county = it.addressDetail?.district
        locationInfo.address = it.address
    }

    private fun createTabClickListener(): View.OnClickListener {
        return object: View.OnClickListener {
            override fun onClick(v: View?) {
                // The pager page is found by the tapped tab's label. With duplicate names the
                // first one wins, and a missing label gives -1.
                val text = (v as TextView).text.toString()
                val index = tab_indicator.tabNames!!.indexOf(text)
                map_pager.currentItem = index
            }
        }
    }

    /**
     * One pager page per tab. Each position gets its own view type, so pages are never reused
     * across tabs and loadingLayouts can be keyed by position.
     */
    inner class TabAdapter : RecyclerView.Adapter<SimpleHolder>() {
        private val loadingLayouts = SparseArray<LoadingLayout>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleHolder {
            val holder = SimpleHolder(parent.context, R.layout.map_list_layout, parent)
            val recyclerView = holder.itemView.findViewById<RecyclerView>(R.id.item_layout)
            recyclerView.setHasFixedSize(true)
            (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            recyclerView.layoutManager = MapListLayoutManager(parent, parent.context)
            //不接管滚动事件
            recyclerView.isNestedScrollingEnabled = false
            recyclerView.addItemDecoration(MapItemDecoration())

            // Only the first page made by this adapter starts loading the current tab; the pages
            // made after it only attach their lists.
            val exists = loadingLayouts.size() > 0
            loadingLayouts.put(viewType, holder.itemView as LoadingLayout)
            if (!exists) loadTabContent(tabs.indexOf(latestTab))
            // Each page shows the adapter that showTabs made for its tab, so switching pages keeps
            // every tab's places.
            recyclerView.adapter = productAdapters[tabs[viewType]]

            return holder
        }

        override fun getItemCount(): Int {
            // The page count follows the indicator's names, which showTabs sets to the same order
            // as tabs.
            return tab_indicator!!.tabNames?.size ?: 0
        }

        override fun getItemViewType(position: Int): Int {
            return position
        }

        /**
         * Pages are fully wired in onCreateViewHolder and their lists fill through
         * productAdapters, so binding has nothing to do.
         */
        override fun onBindViewHolder(holder: SimpleHolder, position: Int) {
        }

        /**
         * When latestTab's adapter already has places, only the markers are redrawn and no request
         * is made. Otherwise places of tabs[pos] are requested for curCity, around mapCenter, or
         * around the own location while mapCenter is still 0,0. The answer comes back through
         * showResults.
         */
        fun loadTabContent(pos: Int) {
            val adapter = productAdapters[latestTab]
            if (adapter != null && adapter.itemCount != 0) {
                updateMarkers(adapter.getProducts())
                onPoisShown(adapter.getProducts())
                return
            }
            if (mapCenter.latitude == 0.0 && mapCenter.longitude == 0.0) {
                presenter.loadPois(hostActivity, loadingLayouts.get(pos),
                    curCity!!.city, mySelfLocation.latitude, mySelfLocation.longitude, tabs[pos].type)
            }
            else {
                presenter.loadPois(hostActivity, loadingLayouts.get(pos),
                    curCity!!.city, mapCenter.latitude, mapCenter.longitude, tabs[pos].type)
            }
        }

        /**
         * -1 means the place was not found and is ignored. Otherwise the list of the page now
         * shown scrolls there.
         */
        fun scrollToPosition(pos: Int) {
            if (pos > -1) {
                (loadingLayouts.get(map_pager.currentItem)?.findViewById<RecyclerView>(R.id.item_layout))?.smoothScrollToPosition(pos)
            }
        }

    }

    /**
     * Rows of places for one tab; tabType picks whether a logo is shown and which detail page a
     * click opens.
     */
    inner class ProductAdapter(private val tabType: String): RecyclerView.Adapter<SimpleHolder>() {
        private val products = arrayListOf<MapResultItem>()

        /**
         * Returns the live list, not a copy; showTabs clears adapters through it.
         */
        fun getProducts(): ArrayList<MapResultItem> {
            return products
        }

        /**
         * The old count is taken before clearing, so the removal notice covers every old row
         * before the new ones are announced.
         */
        fun setProducts(products: ArrayList<MapResultItem>) {
            val last = itemCount
            this.products.clear()
            notifyItemRangeRemoved(0, last)
            this.products.addAll(products)
            notifyItemRangeInserted(0, itemCount)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleHolder {
            return SimpleHolder(parent.context, R.layout.ticket_map_item, parent)
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: SimpleHolder, position: Int) {
            val item = products[position]
            // Town, viewspot and hotel rows show a logo; the other types hide it.
            val isLogoAll = arrayOf(MapTabItem.TabType.TOWN.name, MapTabItem.TabType.VIEWSPOT.name, MapTabItem.TabType.HOTEL.name)
                .contains(tabType)
            if (isLogoAll) {
                holder.itemView.findViewById<CroppedImageView>(R.id.logo_view).visibility = View.VISIBLE
                // Relative image paths get the image host prefixed; full http or https addresses
                // and null are left as they are.
                var img = item.imgUrl
                if (img != null) {
                    if (! img.startsWith("http://")) {
                        if (! img.startsWith("https://")) {
                            img = "http://pic.image-cdn.example" + img
                        }
                    }
                }
                // Town and viewspot rows fall back to the ticket placeholder, the other logo types
                // to the hotel one.
                ImageLoader.load(
                    img,
                    holder.itemView.findViewById(R.id.logo_view),
                    if (arrayOf(MapTabItem.TabType.TOWN.name, MapTabItem.TabType.VIEWSPOT.name).contains(tabType)) R.drawable.ticket_default else R.drawable.hotel_default
                )
            } else {
                holder.itemView.findViewById<CroppedImageView>(R.id.logo_view).visibility = View.GONE
            }
            holder.itemView.findViewById<TextView>(R.id.name_view).text = item.name
            // The tag layout and all its children are hidden first, because a row may have been
            // shown before. Then one child per non-empty tag is shown and filled, so the layout
            // must hold at least as many children as tags.
            holder.itemView.findViewById<FlowLayout>(R.id.tag_layout).visibility = View.GONE
            if (CollectionUtils.isNotEmpty(item.tags)) {
                (0 until holder.itemView.findViewById<FlowLayout>(R.id.tag_layout).childCount)
                    .map { holder.itemView.findViewById<FlowLayout>(R.id.tag_layout).getChildAt(it) }
                    .forEach {
                        it.visibility = View.GONE
                    }
                val tags = item.tags.filter { ! TextUtils.isEmpty(it) }
                tags.indices.forEach { index ->
                    if (holder.itemView.findViewById<FlowLayout>(R.id.tag_layout).visibility != View.VISIBLE) {
                        holder.itemView.findViewById<FlowLayout>(R.id.tag_layout).visibility = View.VISIBLE
                    }
                    holder.itemView.findViewById<FlowLayout>(R.id.tag_layout).getChildAt(index).visibility = View.VISIBLE
                    (holder.itemView.findViewById<FlowLayout>(R.id.tag_layout).getChildAt(index) as TextView).text = tags[index]
                }
            }
            holder.itemView.setOnClickListener {
                // Clearing citySelected keeps the map move caused by the click from reloading the
                // tabs.
                citySelected = false
                mapUtils.moveMapTo(item.lat, item.lng)
                // The row's marker is found by the item it was stored with, so a card is shown
                // only when the place has a marker.
                val key = mapUtils.getMarkerInfoMap().entries.find { it.value == item }?.key
                if (key != null) {
                    showMarkerPop(key)
                }
                when {
                    // A product opens its own URL. A row with an empty id opens nothing. Others
                    // open a detail page for viewspots or hotels, and a null URL for any other
                    // type, which openUrl ignores.
                    item.isProduct == 1 -> {
                        openUrl(item.productUrl, item.name)
                    }

                    TextUtils.isEmpty(item.id) -> {

                    }

                    else -> {
                        val url =
                            if (tabType == MapTabItem.TabType.VIEWSPOT.name) "https://tour-portal.example/hb/page/customAttractionDetail/?hideAppHeader=1&id=${item.id}"
                            else null
                        val url1 =
                            if (tabType == MapTabItem.TabType.HOTEL.name) "https://tour-portal.example/hb/page/customHotelDetail/?id=${item.id}"
                            else url
                        openUrl(url1, item.name)
                    }
                }
            }
            holder.itemView.findViewById<TextView>(R.id.loc_view)
                .setOnClickListener(LocationClickListener(this, item))
            holder.itemView.findViewById<TextView>(R.id.address_view).text = item.address
            // Distance from the own location the map shows, not from the map center.
            val distance = DistanceUtil.getDistance(
                LatLng(mapUtils.getMyLocationData().latitude, mapUtils.getMyLocationData().longitude),
                LatLng(item.lat, item.lng)
            )
            // From 1000m the distance shows in km with one decimal, e.g. 2345m gives "2.3km";
            // otherwise in meters, e.g. 87.4m.
            if (distance >= 1000) {
                holder.itemView.findViewById<TextView>(R.id.dis_view).text =
                    "距您" + (String.format("%.1f", distance / 1000)) + "km"
            } else {
                holder.itemView.findViewById<TextView>(R.id.dis_view).text =
                    "距您" + String.format("%.1f", distance) + "m"
            }
            // Runs after layout so the distance text can be measured. The name width is the screen
            // width less a reserved margin less that text. For example, with 1080 px, 3 px per dp,
            // a logo row without a guide and 150 px of text: 1080 - 540 - 150 = 390 px.
            holder.itemView.findViewById<LinearLayout>(R.id.line1_layout).post {
                val dis = holder.itemView.findViewById<TextView>(R.id.dis_view).paint
                    .measureText(holder.itemView.findViewById<TextView>(R.id.dis_view).text.toString())
                    .toInt()
                if (isLogoAll) {
                    // A row with a voice guide reserves 30 dp more for the audio button in both
                    // widths.
                    if (TextUtils.isEmpty(item.voiceGuide)) {
                        holder.itemView.findViewById<TextView>(R.id.name_view).maxWidth = SystemUtil.getScreenWidth(hostActivity) -
                                SystemUtil.dpToPx(180) - dis
                        holder.itemView.findViewById<TextView>(R.id.address_view).maxWidth =
                            SystemUtil.getScreenWidth(hostActivity) - SystemUtil.dpToPx(190)
                    } else {
                        holder.itemView.findViewById<TextView>(R.id.name_view).maxWidth =
                            SystemUtil.getScreenWidth(hostActivity) - SystemUtil.dpToPx(210) - dis

                        holder.itemView.findViewById<TextView>(R.id.address_view).maxWidth =
                            SystemUtil.getScreenWidth(hostActivity) - SystemUtil.dpToPx(220)
                    }
                } else {
                    holder.itemView.findViewById<TextView>(R.id.name_view).maxWidth =
                        SystemUtil.getScreenWidth(hostActivity) - SystemUtil.dpToPx(100) - dis

                    holder.itemView.findViewById<TextView>(R.id.address_view).maxWidth =
                        SystemUtil.getScreenWidth(hostActivity) - SystemUtil.dpToPx(115)
                }
            }
            // Audio state is drawn last, after the text and widths are set.
            bindAudioState(item, products, holder.itemView, this, holder)
        }

        override fun getItemCount(): Int {
            return products.size
        }

        /**
         * One view type per position, so a row view is only reused for the same position.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }
    }

    /**
     * Draws one of three guide states. Without a guide, the button is hidden. playState 1 shows a
     * spinning loading icon and no click handler. playState 2 shows the suspend icon with
     * AudioResumeListener. Any other value shows the play icon with AudioPlayListener.
     */
    private fun bindAudioState(item: MapResultItem, products: List<MapResultItem>, itemView: View, adapter: RecyclerView.Adapter<SimpleHolder>, holder: SimpleHolder) {
        if (TextUtils.isEmpty(item.voiceGuide)) {
            itemView.findViewById<TextView>(R.id.explain_view).visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.audio_state_view).visibility = View.GONE
        } else if (item.playState == 1) {
            itemView.findViewById<TextView>(R.id.explain_view).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.audio_state_view).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.audio_state_view).setImageResource(R.drawable.listen_loading)
            itemView.findViewById<TextView>(R.id.explain_view).text = "加载中"
            // The previous spinner is ended before a new one starts, since only one animator is
            // kept.
            animator?.end()
            animator = ObjectAnimator.ofFloat(
                itemView.findViewById<ImageView>(R.id.audio_state_view),
                "rotation",
                0f,
                360f
            )
            // One turn takes 1500 ms, linear and repeated without end, until another state ends
            // it.
            animator!!.duration = 1500
            animator!!.repeatCount = ValueAnimator.INFINITE
            animator!!.interpolator = LinearInterpolator()
            animator!!.start()
            itemView.findViewById<View>(R.id.audio_area_view).setOnClickListener(null)
        } else if (item.playState == 2) {
            itemView.findViewById<TextView>(R.id.explain_view).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.audio_state_view).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.explain_view).text = "听讲解"
            itemView.findViewById<ImageView>(R.id.audio_state_view).setImageResource(R.drawable.map_explain_suspend)
            animator?.end()
            itemView.findViewById<View>(R.id.audio_area_view).setOnClickListener(AudioResumeListener(this, item, products, itemView, adapter, holder))
        } else {
            itemView.findViewById<TextView>(R.id.explain_view).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.audio_state_view).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.explain_view).text = "听讲解"
            itemView.findViewById<ImageView>(R.id.audio_state_view).setImageResource(R.drawable.map_explain_play)
            // 我点击播放后，item中的ic播放
            itemView.findViewById<View>(R.id.audio_area_view).setOnClickListener(AudioPlayListener(this, item, products, itemView, adapter, holder))
        }
    }

    /**
     * True for the travel-code page under either http or https; openUrl uses it to ask for login
     * and openWebView to label the count.
     */
    private fun isTravelCodeUrl(url: String): Boolean {
        return url.startsWith("https://tour-portal.example/sx/travelcode") || url.startsWith("http://tour-portal.example/sx/travelcode")
    }


    /**
     * Replaces tabs and drops every old list and adapter. The start tab is latestTab's name, or,
     * once after launch, the first tab whose type equals or lies inside tabType, with -1 giving 0.
     * A new TabAdapter is then set, and its first page loads that tab. An empty list leaves the
     * old pager in place.
     */
    override fun showTabs(tabs: List<MapTabItem>) {
        this.tabs.clear()
        this.tabs.addAll(tabs)
        productAdapters.forEach { (_, u) ->
            u.getProducts().clear()
        }
        productAdapters.clear()
        if (this.tabs.isNotEmpty()) {
            var pos = this.tabs.indexOfFirst { it.name == latestTab.name }
            if (tabType != null) {
                pos = this.tabs.indexOfFirst { it.type == tabType || tabType!!.contains(it.type) }
            }
            tabType = null
            pos = if (pos == -1) 0 else pos

            latestTab = this.tabs[pos]
            tab_indicator.setTabNames(this.tabs.map { it.name }, pos)
            this.tabs.forEach {
                productAdapters[it] = ProductAdapter(it.type)
            }
            map_pager.adapter = TabAdapter()
            map_pager.currentItem = pos
        }
    }

    /**
     * An empty list leaves cityList empty, curCity unchanged and no popup. Otherwise the first
     * city is chosen, then replaced by the first one whose name contains the own city.
     */
    override fun showCities(cities: List<MapCityItem>) {
        this.cityList.clear()
        if (cities.isEmpty()) return
        this.cityList.addAll(cities)
        var index = 0
        curCity = this.cityList[index]
        map_title.text = this.cityList[0].city
        cityList.find { it.city.contains(mySelfLocation.city) }.let {
            if (it != null) {
                index = cities.indexOf(it)
                curCity = it
                map_title.text = it.city
            }
        }
        map_title.setOnClickListener {
            toggleCityPopup()
        }

        cityPopup = MapCityPopup(hostActivity, index, cityList)
        // Picking the city already current does nothing; any other goes through selectCity.
        cityPopup!!.setListener(object: MapCityPopup.OnCitySelectedListener {
            override fun onCitySelected(position: Int) {
                if (curCity != cityList[position]) {
                    selectCity(position)
                }
            }
        })
        // Closing the popup turns the title arrow back down and closes the popup's own content.
        cityPopup!!.setOnDismissListener(object: PopupWindow.OnDismissListener {
            override fun onDismiss() {
                map_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_map_city_arrows_down, 0)
                map_title.compoundDrawablePadding = SystemUtil.floatDpToPx(hostActivity, 3.6f)
                cityPopup!!.dismissPopup()
            }
        })
    }

    /**
     * Equal coordinates only move the map back. A new city sets the title and curCity and marks
     * pendingRefresh, so the coming move reloads tabs when it ends. It is also counted, and the
     * pager is rebuilt on the same tab, which loads that tab's places.
     */
    private fun selectCity(position: Int) {
        val city = cityList[position]
        citySelected = true
        if (curCity != null && curCity!!.lat == city.lat && curCity!!.lng == city.lng) {
            mapUtils.moveMapTo(curCity!!.lat, curCity!!.lng)
            return
        }
        map_title.text = city.city
        curCity = city
        pendingRefresh = true
        mapUtils.moveMapTo(curCity!!.lat, curCity!!.lng)
        val cityCounts = umengUtil.cityCounts
        cityCounts[curCity!!.city] = (cityCounts[curCity!!.city] ?: 0) + 1

        var tabPos = tabs.indexOfFirst { it.name == latestTab.name }
        tabPos = if (tabPos == -1) 0 else tabPos
        val tabAdapter = TabAdapter()
        map_pager.adapter = tabAdapter
        map_pager.currentItem = tabPos
    }

    override fun showResults(pois: ArrayList<MapResultItem>) {
        // A start time of 0 marks that nothing is shown; a non-empty result starts timing.
        umengUtil.viewStartTime = if (pois.isEmpty()) 0 else System.currentTimeMillis()
        // A non-empty result counts one request for the current city and tab.
        if (pois.isNotEmpty() && curCity != null) {
            val poiRequestCounts = umengUtil.poiRequestCounts
            poiRequestCounts
                .getOrPut(curCity!!.city) { ArrayMap() }
                .let {
                    it[latestTab.name] = (it[latestTab.name] ?: 0) + 1
                }
        }

        // The old card is hidden before the markers are replaced, so it does not stay on a marker
        // that was removed.
        mapUtils.hideInfoWindow()
        updateMarkers(pois)
        productAdapters[latestTab]?.setProducts(pois)
        onPoisShown(pois)
    }

    /**
     * The start point is always the own location, whatever srcLatLng holds. Its name is the
     * reverse-geocoded address, then lastAddress, then srcName, and without an answer lastAddress,
     * then srcName. The loading dialog is closed on both paths.
     */
    override fun navigate(
        srcLatLng: LatLng,
        srcName: String,
        dstLatLng: LatLng,
        dstName: String,
        alignBottom: Boolean,
        callback: () -> Unit
    ) {
        showRequestLoading()
        GeoCodeHelper.instance.reverseGeoCode(mySelfLocation.latitude, mySelfLocation.longitude, { result ->
            dismissRequestLoading()
            mapUtils.startNavigation(
                LatLng(
                    mySelfLocation.latitude,
                    mySelfLocation.longitude
                ),
                result.address ?: lastAddress ?: srcName,
                dstLatLng,
                dstName,
                alignBottom,
                bottom_space,
                callback
            )
        }, {
            dismissRequestLoading()
            mapUtils.startNavigation(
                LatLng(
                    mySelfLocation.latitude,
                    mySelfLocation.longitude
                ),
                lastAddress ?: srcName,
                dstLatLng,
                dstName,
                alignBottom,
                bottom_space,
                callback
            )
        })
    }

    private fun onPoisShown(pois: ArrayList<MapResultItem>) {

    }

    /**
     * Counters are reported with the current tab before location and the map view are torn down.
     */
    override fun onDestroy() {
        umengUtil.reportAll(latestTab)
        mapUtils.disableLocation()
        mapView?.onDestroy()
        mapView = null
        super.onDestroy()
    }

    /**
     * Opens the panel halfway and scrolls it to the clicked place, whose index comes from the
     * current city's searchItems. For example, at 2000 px high and 170 dp as 510 px, the map gets
     * (2000 - 510) / 2000 = 0.745 and the bottom 0.255. If it is not already there, the change is
     * animated, and 800 ms later the pager drops to 104 dp and scrolls. When it is already there,
     * the pager is set to full height and scrolls at once.
     */
    private fun showPoiInPanel(resultItem: MapResultItem?) {
        val mapLP = map_layout.layoutParams as ConstraintLayout.LayoutParams
        val percent = (cs_layout.height - SystemUtil.dpToPx(170)).toFloat() / cs_layout.height
        if (mapLP.matchConstraintPercentHeight != percent) {
            citySelected = false
            TransitionManager.beginDelayedTransition(cs_layout)
            bottomConstraints.constrainPercentHeight(R.id.bottom_layout, 1 - percent)
            bottomConstraints.applyTo(cs_layout)
            expand_view.setImageResource(R.drawable.icon_map_poi_list_close)
            mapLP.matchConstraintPercentHeight = percent
            map_layout.requestLayout()
            map_layout.postDelayed({
                map_pager.layoutParams.height = SystemUtil.dpToPx(104)
                val pos = cityList[cityList.indexOf(curCity!!)].searchItems.indexOf(resultItem)
                (map_pager.adapter as TabAdapter).scrollToPosition(pos)
            }, 800)
        } else {
            map_pager.layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT
            val pos = cityList[cityList.indexOf(curCity!!)].searchItems.indexOf(resultItem)
            (map_pager.adapter as TabAdapter).scrollToPosition(pos)
        }
    }

    /**
     * With the panel collapsed and no collapse asked, the map gets 0.4 and the bottom 0.6.
     * Otherwise the panel collapses to (height - 66 dp) / height, and nothing happens if it
     * already is collapsed. Either change clears citySelected and sets the pager back to full
     * height.
     */
    private fun togglePanel(collapse: Boolean = false) {
        val mapLP = map_layout.layoutParams as ConstraintLayout.LayoutParams
        val percent = (cs_layout.height - SystemUtil.dpToPx(66)).toFloat() / cs_layout.height
        if (mapLP.matchConstraintPercentHeight == percent && !collapse) {
            if (mapLP.matchConstraintPercentHeight == .4f) {
                return
            }
            citySelected = false
            TransitionManager.beginDelayedTransition(cs_layout)
            bottomConstraints.constrainPercentHeight(R.id.bottom_layout, .6f)
            bottomConstraints.applyTo(cs_layout)
            expand_view.setImageResource(R.drawable.icon_map_poi_list_close)
            mapLP.matchConstraintPercentHeight = .4f
            map_layout.requestLayout()
        } else {
            if (mapLP.matchConstraintPercentHeight == percent) return
            citySelected = false
            TransitionManager.beginDelayedTransition(cs_layout)
            bottomConstraints.constrainPercentHeight(R.id.bottom_layout, 1 - percent)
            bottomConstraints.applyTo(cs_layout)
            expand_view.setImageResource(R.drawable.icon_map_poi_list_open)
            mapLP.matchConstraintPercentHeight = percent
            map_layout.requestLayout()
        }
        map_pager.layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT
    }

    /**
     * The arrow follows the popup: down when closed, up when open.
     */
    private fun toggleCityPopup() {
        if (cityPopup!!.isOpen()) {
            cityPopup!!.dismissPopup()
            map_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_map_city_arrows_down, 0)
            map_title.compoundDrawablePadding = SystemUtil.floatDpToPx(hostActivity, 3.6f)
        } else {
            cityPopup!!.setOpen(true)
            map_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_map_city_arrows_up, 0)
            map_title.compoundDrawablePadding = SystemUtil.floatDpToPx(hostActivity, 3.6f)
            cityPopup!!.showAsDropDown(map_title, 0, 0)
            cityPopup!!.showPopup()
        }
    }

    /**
     * Builds the card from a layout as a bitmap and places it 40 dp above the marker, which is
     * brought to the top. The marker must be in the marker map, since its item is read with !!.
     */
    private fun showMarkerPop(clicked: Marker) {
        val view = View.inflate(hostActivity, R.layout.map_pop_layout, null)
        val item: MapResultItem? = mapUtils.getMarkerInfoMap()[clicked]
        view.findViewById<TextView>(R.id.name_view).text = item?.name
        view.findViewById<TextView>(R.id.address_view).text = item?.address
        clicked.setToTop()
        val mInfoWindow = InfoWindow(
            BitmapDescriptorFactory.fromView(view),
            clicked.position,
            - SystemUtil.dpToPx(40),
            MarkerInfoWindowClickListener(this, clicked, item)
        )
        mapUtils.showMarkerInfo(mInfoWindow, clicked, item!!.markerIc)
    }

    /**
     * Null or empty results keep the markers already shown. Otherwise all markers are cleared, the
     * places are stored on the current city for showPoiInPanel, and each new marker gets the
     * current tab's icon and is mapped to its place.
     */
    private fun updateMarkers(pois: List<MapResultItem>?) {
        pois ?: return
        if (pois.isNotEmpty()) {
            mapUtils.clearMarkers()
            cityList[cityList.indexOf(curCity)].searchItems = pois
            for (item in pois) {
                item.markerIc = MapCityItem.getMarkerIc(latestTab.type)
                mapUtils.getMarkerInfoMap()[MapResultItem.addOverlay(mapUtils.getMap(), item) as Marker] = item
            }
        }
    }

    /**
     * Null opens nothing. A travel-code page while logged out opens the login screen first, and
     * LoginResultCallback opens the page afterwards. Anything else opens the web page at once.
     */
    private fun openUrl(url: String?, name: String?) {
        when {
            url == null -> {
                return
            }
            !UserSession.isLoggedIn(null) && isTravelCodeUrl(url) -> {
                val intent = Intent(hostActivity, Class.forName("react.com.login.activity.LoginActivity"))
                val bundle = Bundle()
                bundle.putString("from", "from_web")
                bundle.putString("registryEntry", "景区预约")
                intent.putExtra("bundle", bundle)
                AvoidOnResult(hostActivity)
                    .startForResult(
                        intent,
                        0x1E3,
                        LoginResultCallback(url, this, url, name)
                    )
            }
            else -> {
                openWebView(url, name)
            }
        }
    }

    /**
     * Counts the open per city, tab and kind before starting the web page by class name, with the
     * URL and the place name as title.
     */
    private fun openWebView(url: String, name: String?) {
        if (curCity != null) {
            val poiDetailCounts = umengUtil.poiDetailCounts
            val statistics = poiDetailCounts.getOrPut(curCity!!.city) { ArrayMap() }
            val cityCount = statistics.getOrPut(latestTab.name) { ArrayMap() }
            val type = if (isTravelCodeUrl(url)) "产品预约" else "其他"
            cityCount[type] = (cityCount[type] ?: 0) + 1
        }

        startActivity(
            Intent(
                hostActivity,
                Class.forName("react.com.webview.hybrid.activity.WebViewActivity")
            ).apply {
                putExtra("url", url)
                putExtra("title", name)
            }
        )
    }

    /** Makes the fragment's reverse geocoder on first use. */
    private object GeoCoderInitializer : () -> GeoCoder {
        override fun invoke(): GeoCoder = GeoCoder.newInstance()
    }

    /** Lays the place rows out one under another, each as wide as the list. */
    private class MapListLayoutManager(parent: ViewGroup, context: Context) : LinearLayoutManager(context) {
        /**
         * Rows without their own layout params take the full list width and their own height.
         */
        override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
            return RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /** A thin line under every place row. */
    private class MapItemDecoration : RecyclerView.ItemDecoration() {
        private val paint = Paint().apply { color = Color.parseColor("#E4E4E4") }

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Leaves one pixel under each row, where onDrawOver draws the line.
            outRect.set(0, 0, 0, 1)
        }

        override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            for (index in 0 until parent.childCount) {
                val child = parent.getChildAt(index)
                c.drawLine(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), child.bottom.toFloat(), paint)
            }
        }
    }

    /** The row's 导航 button: navigates from the own position to the place, counted per tab. */
    private inner class LocationClickListener(private val adapter: ProductAdapter, private val item: MapResultItem) : View.OnClickListener {
        override fun onClick(v: View?) {
            val poiNaviCounts = umengUtil.poiNaviCounts
            // Counts the navigation for the current tab; the empty callback means nothing follows
            // once navigation starts.
            poiNaviCounts[latestTab.name] = (poiNaviCounts[latestTab.name] ?: 0) + 1
            navigate(LatLng(mySelfLocation.latitude, mySelfLocation.longitude), mySelfLocation.city ?: "我的位置",
                LatLng(item.lat, item.lng), item.name, false) {}
        }
    }

    /** The card above a clicked marker: navigates from the own position to the marker, counted per tab. */
    private class MarkerInfoWindowClickListener(private val fragment: MapFragment, private val marker: Marker, private val item: MapResultItem?) : InfoWindow.OnInfoWindowClickListener {
        override fun onInfoWindowClick() {
            val poiNaviCounts = fragment.umengUtil.poiNaviCounts
            // Counted for the current tab. The end point is the marker's position and the name
            // falls back to empty when the marker has no place.
            poiNaviCounts[fragment.latestTab.name] = (poiNaviCounts[fragment.latestTab.name] ?: 0) + 1
            val own = fragment.mySelfLocation
            fragment.navigate(LatLng(own.latitude, own.longitude), own.city ?: "我的位置", marker.position, item?.name ?: "", false) {}
        }
    }

    /**
     * A row's 听讲解 button when its guide is not playing: plays it in the floating player (or goes
     * on with it when it is the guide there already), and the row of the guide before is redrawn.
     */
    private class AudioPlayListener(private val fragment: MapFragment, private val item: MapResultItem, private val products: List<MapResultItem>,
                                    private val itemView: View, private val adapter: RecyclerView.Adapter<SimpleHolder>, private val holder: SimpleHolder) : View.OnClickListener {
        override fun onClick(v: View?) {
            // switchItem returns the item the player had before, and its callback redraws every
            // item whose state changed. The same item goes on with state 2. Otherwise the old
            // item's row is redrawn, but only when that item is in this list.
            val old = fragment.float_player_view.switchItem(item) { changed, _ -> fragment.showAudioState(changed, products, adapter) }
            if (old === item) {
                item.playState = 2
                fragment.showAudioState(item, products, adapter)
            } else if (old != null && products.indexOf(old) != -1) {
                adapter.notifyItemChanged(products.indexOf(old))
            }
        }
    }

    /** A row's button while its guide plays: pauses it; the floating player or the row goes on with it. */
    private class AudioResumeListener(private val fragment: MapFragment, private val item: MapResultItem, private val products: List<MapResultItem>,
                                      private val itemView: View, private val adapter: RecyclerView.Adapter<SimpleHolder>, private val holder: SimpleHolder) : View.OnClickListener {
        override fun onClick(v: View?) {
            // State 0 shows the play icon again, in the row and in the player.
            item.playState = 0
            fragment.showAudioState(item, products, adapter)
        }
    }

    /** Shows a guide's state in the floating player and in its row; the player's own button pauses or goes on. */
    private fun showAudioState(item: MapResultItem, products: List<MapResultItem>, adapter: RecyclerView.Adapter<SimpleHolder>) {
        // The player gets the item, and its second argument is true only for states 0 and 2. Its
        // state is 1 or 2 as given, anything else becomes 0. Its button callback stores the new
        // state and draws everything again through this same method, and the item's row is redrawn
        // when it is in the list.
        float_player_view.showItem(item, mapUtils.getMap(), item.playState == 0 || item.playState == 2)
        float_player_view.setState(if (item.playState == 1 || item.playState == 2) item.playState else 0) { state ->
            item.playState = state
            showAudioState(item, products, adapter)
        }
        if (products.indexOf(item) != -1) adapter.notifyItemChanged(products.indexOf(item))
    }

    /** Back from the login screen: opens the page that needed login once the user is logged in. */
    private class LoginResultCallback(private val from: String, private val fragment: MapFragment, private val url: String, private val name: String?) : AvoidOnResult.ResultCallback {
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            // Request and result codes are not checked; the page opens only if the user is logged
            // in when control comes back.
            if (UserSession.isLoggedIn(fragment.hostActivity)) {
                fragment.openWebView(url, name)
            }
        }
    }
}
