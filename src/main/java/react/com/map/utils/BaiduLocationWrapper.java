/*
 * A singleton that runs a Baidu location client and stores the first usable fix it reports.
 * initialize keeps the application context, builds the client and calls startLocation, which sets
 * the options, registers the listener and starts requests. The listener rejects empty or zero
 * coordinates. For an accepted fix it loads the saved LocationInfoModel, moves the old city into
 * last_city, writes the new address and coordinate fields, saves through LocationStore and stops
 * the client. Because locationClient and appContext are only assigned in initialize, it must run
 * before startLocation or any callback.
 */
package react.com.map.utils;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lanvelor.mobiletour.base.foundation.bean.LocationInfoModel;
import com.lanvelor.mobiletour.base.foundation.utils.logutils.AppLogger;
import com.alsaria.android.http.HttpRequestParams;

/**
 * 百度地图定位
 *
 */
public class BaiduLocationWrapper {
    /**
     * 应用的上下文环境
     */
    private Context appContext;
    /**
     * 百度定位客户端
     */
    private LocationClient locationClient;
    /**
     * 位置监听器
     */
    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Rejects a missing fix, a coordinate whose string form is Double.MIN_VALUE
            // ("4.9E-324"), or a coordinate of exactly 0. Returning here leaves the client
            // running, so the 1000 ms scan keeps sending callbacks until one passes.
            if (location == null || Double.toString(location.getLatitude()).equalsIgnoreCase("4.9E-324") || Double.toString(location.getLongitude()).equalsIgnoreCase("4.9E-324") || location.getLatitude() == 0 || location.getLongitude() == 0) {
                return;
            }
            // Drops the province suffix, e.g. "湖北省" becomes "湖北" and "北京市" becomes "北京".
            String cityName = truncateAt(location.getProvince(), "省", "市");
            // Cuts the city at its first "市", e.g. "武汉市" becomes "武汉"; a name without "市" is kept
            // whole.
            String gps_city = truncateAt(location.getCity(), "市", "市");
            double lon = location.getLongitude();
            double lat = location.getLatitude();
            AppLogger.logDebug("BDLocationListener  country : +" + location.getCountry()
                    + ",cityName:" + cityName + ",lon:" + lon + ",lat:" + lat + ",province:"
                    + location.getProvince() + ",city:" + location.getCity() + ",addrStr:"
                    + location.getAddrStr() + ",street:" + location.getStreet() + ",streetNum:"
                    + location.getStreetNumber() + ",district:" + location.getDistrict()
                    + ",CityCode:" + location.getCityCode() + ",Poi:" + location.getPoiList()
                    + ",Derect:" + location.getDirection());
            HttpRequestParams params = new HttpRequestParams();
            params.put("keyword", truncateAt(location.getCity(), "省", "市"));
            params.put("longitude", "" + lon);
            params.put("latitude", "" + lat);
            // Loads with defaults on, so on a first run the city moved into last_city is the
            // default city rather than an empty value.
            LocationInfoModel locationModel = LocationStore.loadLocation(appContext, true);
            locationModel.last_city = locationModel.city;
            AppLogger.logDebug("BDLocationListener last_city last_city is:" + locationModel.last_city);
            locationModel.city = gps_city;
            AppLogger.logDebug("BDLocationListener gps_city model.city is:" + gps_city);
            locationModel.longitude = lon;
            locationModel.latitude = lat;
            locationModel.accuracy = location.getRadius();
            locationModel.direction = location.getDirection();
            locationModel.province = cityName;
            locationModel.address = location.getAddrStr();//获取详细地址信息
            locationModel.district = location.getDistrict();
            locationModel.town = location.getTown();
            locationModel.street = location.getStreet();
            locationModel.streetNum = location.getStreetNumber();
            locationModel.country = location.getCountry();
            // A getLocationWhere of 1 maps to "location_in"; every other value maps to
            // "location_out".
            locationModel.inOrOut = 1 == location.getLocationWhere() ? "location_in" : "location_out";
            LocationStore.saveLocation(appContext, locationModel);
            // Stopping after the first accepted fix ends the periodic requests, so each start
            // stores at most one fix.
            stopLocation();
        }
    };

    private BaiduLocationWrapper() {
    }

    /**
     * The holder class is only initialised when getInstance first reads it, and JVM class
     * initialisation creates the instance once.
     */
    private static class SingletonHolder {
        private static BaiduLocationWrapper instance = new BaiduLocationWrapper();
    }

    public static BaiduLocationWrapper getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 初始化并开始定位
     *
     * @param context 上下文环境，内部使用其Application上下文
     * @return 当前实例
     */
    public BaiduLocationWrapper initialize(Context context) {
        // Keeping only the application context stops this long-lived singleton from holding on to
        // the caller's context.
        appContext = context.getApplicationContext();
        locationClient = new LocationClient(appContext);
        startLocation();
        return this;
    }

    /**
     * Needs initialize to have run first, because locationClient is null until then. It registers
     * the listener again before starting.
     */
    public void startLocation() {
        AppLogger.logDebug("BaiduMapWrapper...startLocation()...");
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式：高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        // With a 1000 ms span the client keeps reporting until the listener accepts a fix and
        // calls stopLocation.
        option.setScanSpan(1000);//定位请求的间隔1000ms
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用gps
        option.setLocationNotify(true);//gps有效时输出GPS结果
        option.setIsNeedLocationDescribe(true);//需要位置语义化结果
        option.setIsNeedLocationPoiList(true);//需要POI结果
        option.setIgnoreKillProcess(false);//stop时不忽略杀死定位进程
        option.SetIgnoreCacheException(false);//不忽略缓存异常
        option.setEnableSimulateGps(false);//过滤gps仿真结果
        option.disableCache(true);//禁止启用缓存定位
        locationClient.setLocOption(option);

        locationClient.registerLocationListener(locationListener);//注册监听函数
        locationClient.start();
        locationClient.requestLocation();//定位请求接口
    }

    /**
     * Called only from the listener after a fix has been saved.
     */
    private void stopLocation() {
        locationClient.stop();
        locationClient.unRegisterLocationListener(locationListener);
    }

    /**
     * Returns the text before the first keyword, else before the first keyword2, else the whole
     * string. An empty or null argument gives "". For example, ("湖北省", "省", "市") gives "湖北" and
     * ("武汉", "市", "市") gives "武汉".
     */
    private static String truncateAt(String str, String keyword, String keyword2) {
        if (TextUtils.isEmpty(str) ||
                TextUtils.isEmpty(keyword) ||
                TextUtils.isEmpty(keyword2)) {
            return "";
        }

        int index = str.indexOf(keyword);
        if (index == -1) {
            index = str.indexOf(keyword2);
        }
        if (index == -1) {
            index = str.length();
        }

        return str.substring(0, index);
    }
}
