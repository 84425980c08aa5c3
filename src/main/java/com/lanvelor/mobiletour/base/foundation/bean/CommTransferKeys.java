/*
 * Collects the extra keys and request or result codes used when passing data between screens and
 * when handling login, logout and account cancellation started from web pages. The string
 * constants are keys in the passed data, so the sending and receiving sides must use the same
 * constant. The int constants are codes that the handling code compares against.
 */
package com.lanvelor.mobiletour.base.foundation.bean;

/**
 * 类描述：传递数据到下一界面时要用到的Key。
 */
public class CommTransferKeys {
    /**
     * TANSFER_URL and TRANSFER_TITLE are the keys for the target page's URL and title.
     */
    public final static String TANSFER_URL = "url";
    public final static String TRANSFER_TITLE = "title";
    /**
     * This one is not final, so code can reassign it at runtime, and every later reader sees the
     * new key.
     */
    public static String TRANSFER_WEB_CALLBACK_ID ="callbackId";
    public final static String TRANSFER_LEGOTITLE = "lego";
    public final static String TRANSFER_LEGOSOTID = "searchOfTemplate";
    public final static String TRANSFER_BRANCH_TYPE = "branchType";
    public final static String TRANSFER_PRODUCTID = "productId";
    public final static String TRANSFER_HOME_NAME = "from_home";
    public final static String TRANSFER_PRODUCT_DESTID = "productDestId";
    public final static String TRANSFER_KEYWORD = "keyword";
    public final static String TRANSFER_PRODUCTTYPE = "productType";
    public final static String TRANSFER_PRODUCTURL = "productURL";
    public final static String TRANSFER_SUPPGOODID = "suppGoodsId";
    public final static String TRANSFER_SHARE_IMAGE_URL = "shareImage_url";
    public final static String DESTINATION_NAME = "destination_name";
    public final static String DESTINATION_URL = "destination_url";
    /**
     * Has the same string as TRANSFER_TITLE, so the two keys read and write the same extra.
     */
    public final static String COMMON_TITLE = "title";
    /**
     * A fully qualified class name stored as a string, usable for targeting the screen by name.
     */
    public final static String TRANSFER_HOMEACTIVITY = "com.lanvelor.mobiletour.home.ui.activity.HomeActivity";
    public final static String TRANSFER_LOGINACTIVITY = "";
    /**
     * Same string as MineConstantParams.FROM, so the two constants address the same extra.
     */
    public final static String TRANSFER_FROM = "from";
    public final static String TRANSFER_FROM_WEB = "from_web";
    public final static String TRANSFER_LOGIN_PAGE = "login_page";
    public final static String TRANSFER_LOGOUT_PAGE = "logout_page";
    public final static String TRANSFER_CANCELLATION_PAGE = "cancellation_page";
    public final static String TRANSFER_BUNDLE = "bundle";     //存放出发前的bundle
    public final static String SHARE_PROMOTION_RESULT = "share_promotion_result";  //分享的相关参数

    public static final String TRANSFER_SEEK_GROUP_ID = "groupId";  //找搭子

    // web调登录
    public static final int WEB_START_LOGIN_ACTIVITY = 483;
    public static final int WEB_LOGIN_SUCCESS = 395;
    public static final int WEB_LOGIN_CANCEL = 319;
    // web退出登录
    public static final int WEB_LOG_OUT_SUCCESS = 792;
    // web调注销
    public static final int WEB_START_CANCELLATION_ACTIVITY = 123;
    public static final int WEB_CANCELLATION_SUCCESS = 224;
    public static final int WEB_CANCELLATION_CANCEL = 929;

    /**
     * These two distinct flag values record whether an H5 login call applies.
     */
    public static final int H5LOGINCALLFLAGTRUE = 0x1000;
    public static final int H5LOGINCALLFLAGFALSE  = 0x2000;

    public static final String TRANSFER_REGISTRY_ENTRY = "registryEntry"; //注册进入方式
    // 业务线模板方案   通过城市选择返回
    public static final String DOMAIN_NAME_MODEL = "domain_name_model";
    public static final String AUTO_SEARCH_TYPE = "auto_search_type"; // 首页自动检索类型
    public static final String MAP_LOCATION_INFO = "map_location_info"; // 地图坐标
    public static final String Home_Ad_Tag = "homeAd";
    public static final String Home_Load_Tag = "homeLoadFinished";

}
