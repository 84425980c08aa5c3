/*
 * Drives a Baidu TextureMapView. initMap sets up the map and must run first, because the map field
 * is filled only there and most methods use it. Marker selection is kept in two places: a Marker
 * to MapResultItem table that callers fill through getMarkerInfoMap, and an "isClicked" value in
 * each marker's extra Bundle. showMarkerInfo and hideInfoWindow use both to switch marker looks.
 * Navigation finds the installed map apps by package name, then opens a route in the only one
 * found or lets the user pick in a MapSelectPopupWindow. District outlines are handed to
 * DistrictBoundary.
 */
package react.com.map.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.search.district.DistrictSearch;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.lanvelor.mobiletour.base.R;
import com.lanvelor.mobiletour.base.foundation.bean.LocationInfoModel;
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil;
import com.lanvelor.mobiletour.base.foundation.utils.logutils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import react.com.map.bean.MapResultItem;

public class MapController {

    private TextureMapView mapView;
    private Context context;
    private BaiduMap map;
    private UiSettings uiSettings;
    /**
     * Live table returned by getMarkerInfoMap; clearMarkers, resetMarkerStates and
     * setMarkerClicked act only on the markers it holds.
     */
    private Map<Marker, MapResultItem> markerInfos;
    private DistrictSearch districtSearch;

    /**
     * Created on the first showDistrictPicker call and reused afterwards.
     */
    public DistrictBoundary cityPicker;

    public MapController(Context context, TextureMapView mapView) {
        this.context = context;
        this.mapView = mapView;
        markerInfos = new HashMap<>();
    }

    /**
     * map view 初始化
     */
    public void initMap() {
        // Assumes the map view has a child at index 1 and removes it.
        mapView.removeViewAt(1);
        mapView.showZoomControls(false);
        map = mapView.getMap();
        map.setMyLocationEnabled(true);

        uiSettings = map.getUiSettings();
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setOverlookingGesturesEnabled(false);
        uiSettings.setCompassEnabled(false);

        BitmapDescriptor descriptor = BitmapDescriptorFactory
                .fromResourceWithDpi(R.drawable.icon_map_marker_location, 0);
        // FOLLOWING keeps the map centred on new location data; the descriptor replaces the
        // default location icon, and the last two values are the accuracy circle's fill and stroke
        // colours.
        MyLocationConfiguration configuration =
                new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, descriptor,
                        0xAAFFFF88, 0xAA00FF00);
        map.setMyLocationConfiguration(configuration);
    }

    /**
     * 移动map到某个location
     *
     * @param lat latitude
     * @param lon longitude
     */
    public void moveMapTo(double lat, double lon) {
        // Jumps straight to the point with no animation, unlike animateTo.
        MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .target(new LatLng(lat, lon))
                .build());

        map.setMapStatus(update);
    }

    /**
     * 移动Map到入参指定地点
     *
     * @param location LatLng
     */
    public void animateTo(LatLng location) {
        map.animateMapStatus(MapStatusUpdateFactory.newLatLng(location));
    }

    /**
     * 获取MapController持有的BaiduMap
     *
     * @return BaiduMap
     */
    public BaiduMap getMap() {
        return map;
    }

    /**
     * map marker保存在一个map实例中，方便操作marker的时候找到marker对应的mapResultItem.
     *
     * @return Map
     */
    public Map<Marker, MapResultItem> getMarkerInfoMap() {
        // The table itself is returned, so entries that callers add are the ones clearMarkers and
        // the marker-state methods see.
        return markerInfos;
    }

    /**
     * 区域搜索picker
     *
     * @param provinceNames 区域名称列表
     */
    public void showDistrictPicker(List<String> provinceNames) {
        // One DistrictSearch instance is created and kept for later calls.
        if (districtSearch == null) {
            districtSearch = DistrictSearch.newInstance();
        }

        // A null or empty list falls back to a fixed list of thirteen city names.
        if (provinceNames == null || provinceNames.isEmpty()) {
            String[] cities = {"武汉市", "黄石市", "十堰市", "宜昌市", "襄阳市", "鄂州市", "荆门市", "孝感市", "荆州市", "黄冈市", "咸宁市", "随州", "恩施州市"};
            provinceNames = Arrays.asList(cities);
        }

        // The picker keeps the map it was built with, so the first call must come after initMap.
        if (cityPicker == null) {
            cityPicker = new DistrictBoundary(districtSearch, map);
        }

        cityPicker.loadDistricts(context, provinceNames);
    }

    private void reportLocation(BDLocation location) {
        LocationInfoModel infoModel = new LocationInfoModel();
        LocationStore.saveLocation(context, infoModel);
    }

    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A fix is dropped when it is missing or when the controller has no view.
            if (bdLocation == null || mapView == null) {
                return;
            }

            String latitude = Double.toString(bdLocation.getLatitude());
            String longitude = Double.toString(bdLocation.getLongitude());
            // Double.toString(Double.MIN_VALUE) is "4.9E-324", so a fix is skipped when either
            // coordinate equals that smallest double or is exactly 0.0; only accepted fixes reach
            // the map and reportLocation.
            if (!latitude.equalsIgnoreCase("4.9E-324")
                    && !longitude.equalsIgnoreCase("4.9E-324")
                    && bdLocation.getLatitude() != 0.0
                    && bdLocation.getLongitude() != 0.0) {
                MyLocationData locationData = new MyLocationData.Builder()
                        .accuracy(bdLocation.getRadius())
                        .direction(bdLocation.getDirection())
                        .latitude(bdLocation.getLatitude())
                        .longitude(bdLocation.getLongitude()).build();
                map.setMyLocationData(locationData);

                reportLocation(bdLocation);
            }
        }
    };

    /**
     * 清除所有的marker
     */
    public void clearMarkers() {
        // Each marker is removed from the map before the table is emptied; markers not in the
        // table stay on the map.
        for (Map.Entry<Marker, MapResultItem> markerInfo : markerInfos.entrySet()) {
            markerInfo.getKey().remove();
        }

        markerInfos.clear();
    }


    /**
     * 禁用地图定位
     */
    public void disableLocation() {
        map.setMyLocationEnabled(false);
    }

    /**
     * 导航
     *
     * @param fromLocation Start location
     * @param fromName     Start place name
     * @param toLocation   destination location
     * @param toName       destination name
     */
    public void startNavigation(LatLng fromLocation, String fromName, LatLng toLocation, String toName,
                                boolean isPopupMenu, View locationView, Function0<Unit> onPopupMenuDismiss) {

        // Branches on how many of the three apps are installed.
        ArrayList<String> apps = getInstalledMapApps();
        if (apps.isEmpty()) {
            // With none installed, only a message is shown and onPopupMenuDismiss is not invoked.
            ToastUtils.showSuccessToast(context, "请先安装导航app");
        } else if (apps.size() == 1) {
            navigateWithApp(apps.get(0), fromLocation, toLocation, fromName, toName);
            // A single app is opened directly; no popup appears, so the dismiss callback runs
            // right away.
            if (onPopupMenuDismiss != null) {
                onPopupMenuDismiss.invoke();
            }
        } else {
            // With two or more apps, the popup gets the route, this controller and the dismiss
            // callback, and is shown at the top of locationView's window (48 is Gravity.TOP).
            new MapSelectPopupWindow(
                    context,
                    apps,
                    fromLocation,
                    toLocation,
                    fromName,
                    toName,
                    this,
                    onPopupMenuDismiss,
                    isPopupMenu)
                    .showAtLocation(locationView, 48, 0, 0);
        }
    }

    /**
     * Checks the three package names in a fixed order. The labels added are the exact strings
     * navigateWithApp compares, so both must change together.
     */
    public ArrayList<String> getInstalledMapApps() {
        ArrayList<String> apps = new ArrayList<>();
        if (SystemUtil.isPackageInstalled(context, "com.baidu.BaiduMap")) {
            apps.add("百度地图");
        }
        if (SystemUtil.isPackageInstalled(context, "com.autonavi.minimap")) {
            apps.add("高德地图");
        }
        if (SystemUtil.isPackageInstalled(context, "com.tencent.map")) {
            apps.add("腾讯地图");
        }
        return apps;
    }

    /**
     * A label other than the three known ones does nothing.
     */
    public void navigateWithApp(String app, LatLng fromLocation, LatLng toLocation, String fromName, String toName) {
        if ("百度地图".equals(app)) {
            navigateBaidu(fromLocation, toLocation, fromName, toName);
        } else if ("高德地图".equals(app)) {
            navigateAmap(fromLocation, toLocation, fromName, toName);
        } else if ("腾讯地图".equals(app)) {
            navigateTencent(fromLocation, toLocation, fromName, toName);
        }
    }

    /**
     * Coordinates are passed on unconverted here, while the other two apps get converted values.
     */
    public void navigateBaidu(LatLng fromLocation, LatLng toLocation, String fromName, String toName) {
        openBaiduMapRoute(context, fromLocation, toLocation, fromName, toName);
        hideInfoWindow();
    }

    public void navigateAmap(LatLng fromLocation, LatLng toLocation, String fromName, String toName) {
        try {
            // Both points are converted from BD09LL with CoordinateConverter before they go into
            // the URI.
            final LatLng fromStartLatLng = new CoordinateConverter()
                    .from(CoordinateConverter.CoordType.BD09LL)
                    .coord(fromLocation)
                    .convert();

            final LatLng fromEndLatLng = new CoordinateConverter()
                    .from(CoordinateConverter.CoordType.BD09LL)
                    .coord(toLocation)
                    .convert();

            // The six %s slots take the start latitude, longitude and name, then the destination
            // latitude, longitude and name, in that order.
            Uri uri = Uri.parse(String.format(
                    Locale.getDefault(),
                    "amapuri://route/plan/?sid=&slat=%s&slon=%s&sname=%s&did=&dlat=%s&dlon=%s&dname=%s&dev=0&t=0",
                    fromStartLatLng.latitude,
                    fromStartLatLng.longitude,
                    fromName,
                    fromEndLatLng.latitude,
                    fromEndLatLng.longitude,
                    toName));

            // If no app handles the amapuri scheme, startActivity throws and the catch shows the
            // failure toast; the info window is hidden only after a successful start.
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            hideInfoWindow();
        } catch (Exception e) {
            ToastUtils.showFailToast(context, "您尚未安装高德地图app或app版本过低");
        }
    }

    public void navigateTencent(LatLng fromLocation, LatLng toLocation, String fromName, String toName) {
        try {
            final LatLng fromStartLatLng = new CoordinateConverter()
                    .from(CoordinateConverter.CoordType.BD09LL)
                    .coord(fromLocation)
                    .convert();

            final LatLng fromEndLatLng = new CoordinateConverter()
                    .from(CoordinateConverter.CoordType.BD09LL)
                    .coord(toLocation)
                    .convert();

            double fromLatitude = fromStartLatLng.latitude;
            double fromLongitude = fromStartLatLng.longitude;
            double toLatitude = fromEndLatLng.latitude;
            double toLongitude = fromEndLatLng.longitude;

            // Built by concatenation with the drive type; the coordinates are the converted
            // values, written as latitude,longitude.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("qqmap://map/routeplan?" +
                    "type=drive&from=" + fromName +
                    "&fromcoord=" + fromLatitude + "," + fromLongitude +
                    "&to=" + toName + "&tocoord=" +
                    "" + toLatitude + "," + toLongitude +
                    "&policy=2&referer=trydriver"));
            context.startActivity(intent);

        } catch (Exception e) {
            // Any exception, including having no app for the qqmap scheme, ends here.
            ToastUtils.showFailToast(context, "您尚未安装腾讯地图app或app版本过低");
        }
    }

    /**
     * 给map view添加位置
     *
     * @param lat latitude
     * @param lon longitude
     */
    public void showLocation(double lat, double lon) {
        // Sets only latitude and longitude, so accuracy and direction keep the builder defaults.
        MyLocationData myLocationData = new MyLocationData.Builder()
                .latitude(lat).longitude(lon).build();
        map.setMyLocationData(myLocationData);
    }

    /**
     * 获取当前位置
     *
     * @return MyLocationData
     */
    public MyLocationData getMyLocationData() {
        return map.getLocationData();
    }

    /**
     * 地图点击回调
     */
    public interface MapClickListener {
        void onMapTap(LatLng location);
    }

    public void setMapClickListener(MapClickListener listener) {
        map.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng location) {
                // Only plain map taps are forwarded; onMapPoiClick does nothing.
                listener.onMapTap(location);
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
            }
        });
    }

    public void setMapStatusChangeListener(BaiduMap.OnMapStatusChangeListener listener) {
        map.setOnMapStatusChangeListener(listener);
    }

    /**
     * 地图marker选择回调
     */
    public interface MarkerClickListener {
        boolean onMarkerSelected(Marker marker);
    }

    public void setMarkerClickListener(MarkerClickListener listener) {
        map.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // With no listener, the click is reported as not handled.
                if (listener != null) {
                    return listener.onMarkerSelected(marker);
                }

                return false;
            }
        });
    }

    /**
     * 隐藏InfoWindow信息
     */
    public void hideInfoWindow() {
        // The null checks let this be called before initMap without touching a missing map.
        if (map != null) map.hideInfoWindow();
        if (markerInfos != null) resetMarkerStates();
    }

    /**
     * 显示marker信息
     *
     * @param infoWindow window
     * @param marker     marker
     * @param isClicked  点击状态值
     */
    public void showMarkerInfo(InfoWindow infoWindow, Marker marker, int isClicked) {
        // The previous selection is reset before the new window opens and the given marker is
        // marked.
        resetMarkerStates();
        map.showInfoWindow(infoWindow);

        setMarkerClicked(marker, isClicked);
    }

    private void resetMarkerStates() {
        for (Map.Entry<Marker, MapResultItem> markerInfo : markerInfos.entrySet()) {
            Bundle extraInfo = markerInfo.getKey().getExtraInfo();
            // Markers with no extra Bundle or an isClicked of 0 are skipped; the others get
            // changeMarkerState(false, ...) with their stored value, which stays in the Bundle
            // afterwards.
            if (extraInfo == null || extraInfo.getInt("isClicked") == 0) {
                continue;
            }

            // change markerInfo state
            markerInfo.getValue().changeMarkerState(false, markerInfo.getKey(), extraInfo.getInt("isClicked"));
        }
    }

    private void setMarkerClicked(Marker marker, int pressed) {
        Bundle extraInfo = marker.getExtraInfo();
        // A marker without extra info gets a new Bundle so its state can be stored.
        if (extraInfo == null) {
            extraInfo = new Bundle();
            marker.setExtraInfo(extraInfo);
        }

        //  extraInfo实际上就是一个bundle所以存数据都是存key-value
        extraInfo.putInt("isClicked", pressed);
        // The state is stored on every marker, but the marker's look changes only when the marker
        // is in the table.
        if (markerInfos.get(marker) != null) markerInfos.get(marker).changeMarkerState(true, marker, pressed);
    }

    /**
     * 打开百度导航
     *
     * @param context       context
     * @param startPoint    StartPoint
     * @param endPoint      endPoint
     * @param startPointStr 起点名称
     * @param endPointStr   终点名称
     */
    public void openBaiduMapRoute(Context context, LatLng startPoint, LatLng endPoint, String startPointStr,
                                  String endPointStr) {
        // Names and points go unchanged into Baidu's route options.
        RouteParaOption paraOption = new RouteParaOption()
                .startPoint(startPoint)
                .endPoint(endPoint)
                .startName(startPointStr)
                .endName(endPointStr);

        try {
            BaiduMapRoutePlan.openBaiduMapDrivingRoute(paraOption, context);
        } catch (BaiduMapAppNotSupportNaviException e) {
            // When the SDK throws BaiduMapAppNotSupportNaviException, an install prompt is shown
            // instead of a route.
            e.printStackTrace();
            showInstallBaiduDialog(context);
        }
    }

    /**
     * 提示安装百度地图
     * @param context context
     */
    public void showInstallBaiduDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
        builder.setTitle("提示");
        // Confirming hands off to OpenClientUtil.getLatestBaiduMapApp; cancelling only closes the
        // dialog.
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                OpenClientUtil.getLatestBaiduMapApp(context);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
