/*
 * Persists a LocationInfoModel as string preferences and rebuilds it. saveLocation writes each
 * field under a fixed key, with numbers written as decimal text. loadLocation reads the keys back,
 * parses the numbers and falls back to the Wuhan coordinates, and optionally to the Wuhan city
 * name, when values are missing. isDefaultLocation lets callers tell whether a loaded model holds
 * those fallback coordinates. The remaining methods wrap the Baidu SDK's conversions between Baidu
 * and GCJ-02 coordinates.
 */
package react.com.map.utils;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapsdkplatform.comapi.util.CoordTrans;
import com.lanvelor.mobiletour.base.foundation.AppHolder;
import com.lanvelor.mobiletour.base.foundation.bean.LocationInfoModel;
import com.lanvelor.mobiletour.base.foundation.utils.comm.PreferenceStore;
import com.lanvelor.mobiletour.base.foundation.utils.comm.StringUtils;

/**
 * 位置
 */
public class LocationStore {

  /**
   * These key strings are the stored format, so renaming one makes values saved under the old key
   * unreadable.
   */
  private static final String PREFS_LOCATION_TOWN = "gpsTown";
  private static final String PREFS_LOCATION_STREET = "street";
  private static final String PREFS_LOCATION_STREETNUM = "streetNum";
  private static final String PREFS_LOCATION_NAME = "gpsName";
  private static final String PREFS_LOCATION_LATITUDE = "gpsLatitude";
  private static final String PREFS_LOCATION_CITY = "gpsCity";
  private static final String PREFS_LOCATION_LAST_CITY = "last_gpsCity";//记录上次的城市信息
  private static final String PREFS_LOCATION_LONGITUDE = "gpsLongitude";
  private static final String PREFS_LOCATION_ADDRESS = "gpsAddress";
  private static final String PREFS_LOCATION_ACCURACT = "gpsAccuracy";
  private static final String PREFS_LOCATION_DIRECTION = "gpsDirection";
  private static final String PREFS_LOCATION_DISTRICT = "gpsDistrict"; //地区
  /**
   * Only read in loadLocation; saveLocation never writes this key.
   */
  private static final String PREFS_BLOCK_ID = "ticketBlockId";
  private static final String PREFS_GPS_IN_OR_OUT = "prefences_gps_in_or_out";
  /**
   * Used for both province and city when loadLocation runs with isSetDefault and the stored value
   * is empty.
   */
  private static final String DEFAULT_CITY = "武汉";
  /**
   * 默认 武汉的纬度
   */
  private static final double DEFAULT_LATITUDE = 30.550317d;
  /**
   * 默认 武汉的经度
   */
  private static final double DEFAULT_LONGITUDE = 114.309043d;

  /**
   * 保存 LocationInfoModel
   *
   * @param context       内容
   * @param locationModel location信息
   */
  public static void saveLocation(Context context, LocationInfoModel locationModel) {

    // A null model is ignored and nothing is written.
    if (locationModel == null) {
      return;
    }
    PreferenceStore.putString(context, PREFS_LOCATION_NAME, locationModel.province);
    PreferenceStore.putString(context, PREFS_LOCATION_CITY, locationModel.city);
    PreferenceStore.putString(context, PREFS_LOCATION_LAST_CITY, locationModel.last_city);
    // Numbers are stored by string concatenation, e.g. 30.550317 becomes "30.550317", which
    // loadLocation parses back with Double.parseDouble.
    PreferenceStore.putString(context, PREFS_LOCATION_LATITUDE, "" + locationModel.latitude);
    PreferenceStore.putString(context, PREFS_LOCATION_LONGITUDE, "" + locationModel.longitude);
    PreferenceStore.putString(context, PREFS_LOCATION_ADDRESS, locationModel.address);
    PreferenceStore.putString(context, PREFS_LOCATION_ACCURACT, "" + locationModel.accuracy);
    PreferenceStore.putString(context, PREFS_LOCATION_DIRECTION, "" + locationModel.direction);
    PreferenceStore.putString(context, PREFS_LOCATION_DISTRICT, locationModel.district);
    PreferenceStore.putString(context, PREFS_LOCATION_TOWN, locationModel.town);
    PreferenceStore.putString(context, PREFS_LOCATION_STREET, locationModel.street);
    PreferenceStore.putString(context, PREFS_LOCATION_STREETNUM, locationModel.streetNum);
    PreferenceStore.putString(context, PREFS_GPS_IN_OR_OUT, locationModel.inOrOut);
  }

  /**
   * Same as loadLocation(context, true), so empty province and city names come back as the default
   * city.
   */
  public static LocationInfoModel loadLocation(Context context) {
    return loadLocation(context, true);
  }

  /**
   * @param context      上下文环境，为null时使用Application
   * @param isSetDefault 如果获取不到位置信息，是否需要武汉作为默认位置
   * @return 读取到的位置信息
   */
  public static LocationInfoModel loadLocation(Context context, boolean isSetDefault) {
    LocationInfoModel locationModel = new LocationInfoModel();
    // A null context is replaced with the application from AppHolder; saveLocation has no such
    // fallback.
    if (context == null) {
      context = AppHolder.getInstance().getApplication();
    }
    String latitude = PreferenceStore.getString(context, PREFS_LOCATION_LATITUDE);
    String longitude = PreferenceStore.getString(context, PREFS_LOCATION_LONGITUDE);
    String name = PreferenceStore.getString(context, PREFS_LOCATION_NAME);
    String city = PreferenceStore.getString(context, PREFS_LOCATION_CITY);
    String last_city = PreferenceStore.getString(context, PREFS_LOCATION_LAST_CITY);
    String address = PreferenceStore.getString(context, PREFS_LOCATION_ADDRESS);
    String accuracy = PreferenceStore.getString(context, PREFS_LOCATION_ACCURACT);
    String direction = PreferenceStore.getString(context, PREFS_LOCATION_DIRECTION);
    String district = PreferenceStore.getString(context, PREFS_LOCATION_DISTRICT);
    String town = PreferenceStore.getString(context, PREFS_LOCATION_TOWN);
    String street = PreferenceStore.getString(context, PREFS_LOCATION_STREET);
    String streetnum = PreferenceStore.getString(context, PREFS_LOCATION_STREETNUM);
    String inOrOut = PreferenceStore.getString(context, PREFS_GPS_IN_OR_OUT);

    // Only the province and city names get defaults; the other strings keep whatever
    // PreferenceStore returned for a missing key.
    if (isSetDefault) {
      if (StringUtils.isEmpty(name)) {
        name = DEFAULT_CITY;
      }

      if (StringUtils.isEmpty(city)) {
        city = DEFAULT_CITY;
      }
    }

    locationModel.province = name;
    locationModel.city = city;
    locationModel.last_city = last_city;
    locationModel.address = address;
    locationModel.district = district;
    // Coordinates start at the default point whether or not isSetDefault is set, so a model with
    // nothing saved reports Wuhan's latitude and longitude. Accuracy and direction start at 0.
    LatLng defaultLatLng = getDefaultLatLng();
    double latitudeDouble = defaultLatLng.latitude;
    double longitudeDouble = defaultLatLng.longitude;
    float accuracyFloat = 0;
    float directionFloat = 0;

    // A single try covers all four parses, so one bad value stops the ones after it. For example,
    // an unparsable latitude leaves the longitude, accuracy and direction at their starting values
    // as well.
    try {
      if (!StringUtils.isEmpty(latitude)) {
        latitudeDouble = Double.parseDouble(latitude);
      }
      if (!StringUtils.isEmpty(longitude)) {
        longitudeDouble = Double.parseDouble(longitude);
      }
      if (!StringUtils.isEmpty(accuracy)) {
        accuracyFloat = Float.parseFloat(accuracy);
      }
      if (!StringUtils.isEmpty(direction)) {
        directionFloat = Float.parseFloat(direction);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    locationModel.latitude = latitudeDouble;
    locationModel.longitude = longitudeDouble;
    locationModel.accuracy = accuracyFloat;
    locationModel.direction = directionFloat;
    locationModel.town = town;
    locationModel.street = street;
    locationModel.streetNum = streetnum;
    locationModel.blockId = PreferenceStore.getString(context, PREFS_BLOCK_ID);
    locationModel.inOrOut = inOrOut;
    return locationModel;
  }


  /**
   * 获取默认的LatLng
   *
   * @return LatLng 湖北/武汉
   */
  public static LatLng getDefaultLatLng() {
    return new LatLng(DEFAULT_LATITUDE, DEFAULT_LONGITUDE);
  }

  /**
   * 将百度坐标转换为GCJ-02坐标
   *
   * @param baiduLatLng 百度坐标
   */
  public static LatLng convertBaiduToGcj(LatLng baiduLatLng) {
    // Delegates to the Baidu SDK's CoordTrans; the input should be in the Baidu coordinate system
    // the wrapper requests (bd09ll).
    return CoordTrans.baiduToGcj(baiduLatLng);
  }

  /**
   * 将百度坐标转换为GCJ-02坐标
   */
  public static LatLng convertBaiduToGcj(double latitude, double longitude) {
    return convertBaiduToGcj(new LatLng(latitude, longitude));
  }

  /**
   * 将GCJ-02坐标转换为百度坐标
   */
  public static LatLng convertGcjToBaidu(double latitude, double longitude) {
    return CoordTrans.gcjToBaidu(new LatLng(latitude, longitude));
  }

  /**
   * 判断某个点是否是默认点
   *
   * @param latitude  纬度
   * @param longitude 经度
   * @return 是否与默认点相同
   */
  public static boolean isDefaultLocation(double latitude, double longitude) {
    // Uses exact double equality, so this is true when loadLocation fell back to the defaults. It
    // is equally true for a real fix at exactly 30.550317, 114.309043.
    return latitude == DEFAULT_LATITUDE && longitude == DEFAULT_LONGITUDE;
  }
}
