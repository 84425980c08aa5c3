/*
 * Gathers the string keys for values stored through SharedPreferences. These include the login
 * token, phone area code, per-product booking history, departure cities and stations, coupon
 * timestamps and app version markers. The stored value is tied to the key string, not to the
 * constant name. Changing a string therefore loses previously saved data, and two constants
 * sharing one string would overwrite each other. The private constructor keeps the class as a pure
 * holder of constants.
 */
package com.lanvelor.mobiletour.base.foundation.bean;

public class CommSharedPreferencesKeys {

    /**
     * SharedPreferences文件
     */
    //token
    public static final String SP_KEY_TOKEN = "SP_KEY_TOKEN";
    //手机号区号
    public static final String SP_KEY_PHONE_AREA_CODE = "phone_area_code";
    //是否同意安装APP协议
    public static final String IS_AGREE_INSTALL_APP_PROTOCOL = "is_agree_install_app_protocol";

    /**
     * 预约、门票相关
     */
    public static final String PREFENCES_HISTORY = "historyInfo";
    /**
     * Each history key has a suffix variant per product line (Cjy, Gty, Gny, Zby), so each line
     * keeps its own history under a separate key.
     */
    public static final String PREFENCES_HISTORY_CJY = "historyInfoCjy";
    public static final String PREFENCES_HISTORY_GTY = "historyInfoGty";
    public static final String PREFENCES_HISTORY_GNY = "historyInfoGny";
    public static final String PREFENCES_HISTORY_ZBY = "historyInfoZby";
    public static final String PREFENCES_HISTORY_OUTSIDE_TICKET = "historyInfoOutsideTicket";
    public static final String PREFENCES_HISTORY_TICKET = "historyInfoTicket";

    //出发城市(基于http获取，可能不准确)
    public static final String PREFENCES_OUTSET_CITY_CJY = "outsetCityCjy";
    /**
     * These use the same per-suffix split as the history keys. Every product line listed here
     * reads and writes its own departure city.
     */
    public static final String PREFENCES_OUTSET_CITY_GTY = "outsetCityGty";
    public static final String PREFENCES_OUTSET_CITY_GNY = "outsetCityGny";
    public static final String PREFENCES_OUTSET_CITY_ZBY = "outsetCityZby";

    public static final String PREFENCES_OUTSET_CITY = "outsetCity";
    public static final String PREFENCES_TICKET_DESTID = "ticketDestId"; //目的地id
    public static final String PREFENCES_OUTSET_CITY_DESTID = "outsetCityDestId"; //出发地
    /**
     * These are the per-suffix departure destination ids that go with
     * PREFENCES_OUTSET_CITY_DESTID.
     */
    public static final String PREFENCES_OUTSET_CITY_DESTID_CJY = "outsetCityDestIdCjy"; //出发地
    public static final String PREFENCES_OUTSET_CITY_DESTID_GTY = "outsetCityDestIdGty"; //出发地
    public static final String PREFENCES_OUTSET_CITY_DESTID_GNY = "outsetCityDestIdGny"; //出发地
    public static final String PREFENCES_OUTSET_CITY_DESTID_ZBY = "outsetCityDestIdZby"; //出发地
    //出发车站名称
    public static final String PREFENCES_TICKET_STATION_NAME = "ticketStationName";
    //出发车站代码
    public static final String PREFENCES_TICKET_STATION_CODE = "ticketStationCode";
    //出发车站是否跨站
    public static final String PREFENCES_TICKET_ISSTATION = "ticketIsStation";

    /**
     * 此处是供车票使用
     */
    //直播区id
    public static final String PREFENCES_TICKET_BLOCKID = "ticketBlockId";
    //当前城市(基于GPS,准确些)，就近
    public static final String PREFENCE_TICKET_CURCITY = "ticketCurrentCity";
    //time用作，第二天自动更新brand，用作记录什么时候更新brand的
    public static final String PREFENCES_LINE_TIME = "line_time";
    //第一次进入直播列表时要显示当前城市对应的桌台。之后用都用用户选择的桌台。
    public static final String PREFENCES_LINE_ISFIRST = "lineFirst";
    //是否需要重新弹出选择直播城市
    public static final String PREFENCES_LINE_ISPOP_CITY = "line_pop_city";
    // 用来进入城市选择页面来决定是跳转到哪个直播页面或者跳转到攻略
    public static final String PREFENCES_GPS_PER_CITY = "per_gpsCity";
    //跨站购票的车站代码
    public static final String PREFENCES_CJY_STATION_CODE = "cjyStationCode";
    /**
     * This continues the per-suffix station codes that start with PREFENCES_CJY_STATION_CODE.
     */
    public static final String PREFENCES_GTY_STATION_CODE = "gtyStationCode";
    public static final String PREFENCES_GNY_STATION_CODE = "gnyStationCode";
    public static final String PREFENCES_ZBY_STATION_CODE = "zbyStationCode";
    //车票直播id
    public static final String PREFENCES_CJY_BLOCKID = "cjyBlockId";
    /**
     * This continues the per-suffix block ids that start with PREFENCES_CJY_BLOCKID.
     */
    public static final String PREFENCES_GTY_BLOCKID = "gtyBlockId";
    public static final String PREFENCES_GNY_BLOCKID = "gnyBlockId";
    public static final String PREFENCES_ZBY_BLOCKID = "zbyBlockId";

    /**
     * These keys hold coupon-related click state, one as a time and one as a date, under separate
     * keys.
     */
    public static final String COUPON_COUNT_FLAG = "coupon_count_flag";
    public static final String LAST_CLICK_COUPON_TIME = "last_click_coupon_time";
    public static final String LAST_CLICK_ELECTRON_DATE = "last_click_electron_date";

    /**
     * Key for the hotel booking flag.
     */
    public static final String HOTEL_BOOKING_H5 = "hotelBookingByH5";

    //ROUTE_TOKEN
    public static final String ROUTE_TOKEN = "ROUTE_TOKEN";
    //关闭多重webview
    public final static String CLOSE_MULTIPLE_WEBVIEW = "CLOSE_MULTIPLE_WEBVIEW";
    //PUSH_TOKEN
    public static final String PUSH_TOKEN_SP_KEY = "push_token_sp_key";
    //PAY_STATE
    public static final String PAY_STATE = "pay_state";
    //首次登录成功
    public static final String IS_FIRST_SUCCESS_LOGIN = "is_First_Success_Login";
    //是否显示无未读消息提交
    public static final String SHOW_NO_UNREAD_COMMIT = "show_no_unread_commit";
    //首页查询船票历史记录
    public static final String V5_INDEX_SEARCH_SHIP_HISTORY = "v5_index_search_ship_histroy";
    //是否企业版
    public static final String IS_ENTERPRISE_MEMBER = "is_enterprise_member";
    //问卷调查开关
    public static final String QUESTIONNAIRE_SWITCH = "QuestionnaireSwitch";
    //渠道包 Key
    public static final String APP_CHANNEL = "appChannel";
    //历史版本
    public static final String APP_PRE_VERSION = "preVersion";
    //当前版本号
    public static final String APP_CURRENT_VERSION = "currentVersion";

    //服务器通过PUSH透传强制home页弹单子
    public static final String HOME_POP_TO_SORT = "homePopToSort";

    /**
     * The private constructor blocks instantiation, so the class is only used through its static
     * keys.
     */
    private CommSharedPreferencesKeys() {
    }
}
