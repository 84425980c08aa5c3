/*
 * Shows a map with the my-location layer on, waits for the first usable location fix, centres the
 * map on it at zoom 16 and then draws a fixed red route. onViewCreated sets up the map first and
 * then builds a location client. That client's listener stops and unregisters itself on the first
 * valid fix, so moveToLocation and drawRoute run once per view. The client is also kept in
 * activeLocationClient so that onDestroyView can stop it if no valid fix has arrived.
 */
package com.lanvelor.mobiletour.home.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.map.PolylineOptions
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.lanvelor.mobiletour.base.app.LvmmBaseFragment
import com.lanvelor.mobiletour.base.foundation.utils.logutils.AppLogger
import com.lanvelor.mobiletour.home.R
import react.com.map.utils.LocationStore

class TestCardFragment : LvmmBaseFragment(R.layout.test_card_layout) {

    /**
     * Null before onViewCreated and after onDestroyView; between them it points at the client
     * started for the current view.
     */
    private var activeLocationClient: LocationClient? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        setupMap()

        // 创建LocationClient
        var ct = 0
        val locationClient = LocationClient(context)

        // 注册监听
        locationClient.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation?) {
                // Counts every callback, valid or not; e.g. two rejected fixes followed by a valid
                // one log "location count = 3".
                ct++
                location?.takeIf { isValidLocation(it) }?.let { myLocation ->
                    locationClient.stop()//停止定位
                    // Stopping and unregistering here keeps later fixes from moving the map again
                    // and from adding another copy of the route overlay.
                    locationClient.unRegisterLocationListener(this)

                    AppLogger.logInfo("location count = $ct")

                    val mapView = requireView().findViewById<TextureMapView>(R.id.tmv)
                    val baiduMap = mapView.map

                    // 移动地图到当前位置
                    moveToLocation(baiduMap, myLocation, 16.0f)
                    drawRoute( )
                }
            }
        })

        // 配置定位参数
        val locationOption = LocationClientOption()
        locationOption.setOpenGps(true) // 使用 GPS
        // Fixes in bd09ll go straight into MyLocationData and MapStatus without conversion, while
        // the route points in drawRoute are converted with convertGcjToBaidu.
        locationOption.setCoorType("bd09ll") // 设置坐标类型
        // With a 1000 ms span the client keeps reporting about once a second until a fix passes
        // isValidLocation.
        locationOption.setScanSpan(1000) // 设置扫描间隔，单位为毫秒
        locationClient.setLocOption(locationOption)

        // 开始定位
        activeLocationClient = locationClient
        locationClient.start()
    }

    override fun onDestroyView() {
        // Ends updates when the view goes away before any valid fix arrived.
        activeLocationClient?.stop()
        activeLocationClient = null
        super.onDestroyView()
    }

    /**
     * Needs the created view because of requireView, so it must run from onViewCreated or later;
     * FOLLOWING mode is given no custom marker (null).
     */
    private fun setupMap() {
        val mapView = requireView().findViewById<TextureMapView>(R.id.tmv)
        val baiduMap = mapView.map
        // 开启我的位置图层
        baiduMap.isMyLocationEnabled = true
        // 初始化地图UI设置
        val uiSettings = baiduMap.uiSettings
        uiSettings.isZoomGesturesEnabled = true // 允许缩放手势
        uiSettings.isRotateGesturesEnabled = false // 禁止旋转手势
        uiSettings.isCompassEnabled = false

        //设置我的位置显示模式为跟随模式
        baiduMap.setMyLocationConfiguration(
            MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.FOLLOWING,
                false,
                null
            )
        )
    }

    // 绘制轨迹到地图上
    private fun drawRoute() {
        // Points are "lng,lat" pairs separated by ";". The first and last pairs are equal, so the
        // drawn polyline closes into a loop.
        val trackString = "121.523977,31.264792;121.523934,31.264795;121.523896,31.264814;121.523831,31.264866;121.523751,31.264977;121.523446,31.2655;121.523287,31.265733;121.523206,31.265844;121.52312,31.265944;121.522729,31.266272;121.522644,31.266347;121.522639,31.266369;121.522638,31.266393;121.522643,31.266416;121.522669,31.266454;121.524106,31.26718;121.52417,31.267198;121.524208,31.267199;121.524239,31.267187;121.52428,31.267159;121.524693,31.266592;121.524998,31.266181;121.525311,31.265774;121.525436,31.265583;121.52544,31.265528;121.525433,31.265499;121.525418,31.265477;121.525375,31.265434;121.524031,31.264801;121.523977,31.264792"

        // Each pair is split on ","; e.g. "121.523977,31.264792" gives lng 121.523977 and lat
        // 31.264792, which convertGcjToBaidu receives latitude first. A pair with fewer than two
        // numbers, or with text that is not a number, throws.
        val coordinates = trackString.split(";").map { part ->
            val (lng, lat) = part.split(",").map { it.toDouble() }
            // 将 GCJ02 坐标转换为百度坐标
            val baiduPoint = LocationStore.convertGcjToBaidu(lat, lng)
            baiduPoint
        }

        val lineWidth = 5  // 线宽
        val lineColor = Color.parseColor("#FF0000")  // 红色

        val mapView = requireView().findViewById<TextureMapView>(R.id.tmv)
        val baiduMap = mapView.map
        val polylineOptions = PolylineOptions()
            .width(lineWidth)
            .points(coordinates)
            .dottedLine(false)
            .color(lineColor)

        // Each call adds one more overlay; it runs once per view because the listener unregisters
        // itself before calling it.
        baiduMap.addOverlay(polylineOptions)
    }

    /**
     * First updates the my-location marker with the fix's accuracy radius and direction, then sets
     * the camera to the fix's position at the given zoom.
     */
    fun moveToLocation(baiduMap: BaiduMap, location: BDLocation, zoomLevel: Float) {
        // 创建 MyLocationData 对象

        val myLocationData = MyLocationData.Builder()
            .accuracy(location.radius) // 设置精度
            .direction(location.direction) // 设置方向
            .latitude(location.latitude) // 设置纬度
            .longitude(location.longitude) // 设置经度
            .build()
        // 更新地图上的定位点
        baiduMap.setMyLocationData(myLocationData)

        // 创建移动的地图状态对象
        val builder = MapStatus.Builder()
        builder.target(LatLng(location.latitude, location.longitude)).zoom(zoomLevel)

        // 应用移动到指定位置的地图状态
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
    }

    /**
     * Rejects a fix whose latitude or longitude equals Double.MIN_VALUE or exactly 0.0; e.g. lat
     * 30.5 with lng 0.0 is rejected. No other range check is made.
     */
    private fun isValidLocation(location: BDLocation): Boolean {
        return location.latitude != Double.MIN_VALUE &&
                location.longitude != Double.MIN_VALUE &&
                location.latitude != 0.0 &&
                location.longitude != 0.0
    }

}
