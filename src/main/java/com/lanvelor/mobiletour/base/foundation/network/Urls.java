/*
 * Builds endpoint URLs by appending an endpoint path to AppConfig.serverUrl, then optionally
 * passing the result through an http-to-https rewrite controlled by AppConfig.debug. UrlEnum lists
 * the app's endpoints as RequestInfo values. Each constant has a type, a path, an optional version
 * and an https flag that defaults to true. KCHttpApi reads getUrl and getVersion from these
 * constants when sending GET and POST requests.
 */
package com.lanvelor.mobiletour.base.foundation.network;

import com.lanvelor.mobiletour.base.foundation.AppConfig;

import java.util.regex.Pattern;

public class Urls {

    public static String buildUrl(int type, String method, boolean isHttps) {
        String url = null;
        if (type == 1) {
            url = AppConfig.serverUrl + method;
        } else if (type == 2) {
            url = AppConfig.serverUrl + method;
        }
        return isHttps ? applyHttpsPolicy(url) : url;
    }

    /**
     * 通用URL构建方法
     *
     * @param url     原始URL
     * @param domains 需要做HTTPS转换的域名（支持多个，不传时匹配所有http地址）
     * @return 处理后的URL
     */
    private static String applyHttpsPolicy(String url, String... domains) {
        // Null or blank input is returned as is.
        if (url == null || url.trim().length() == 0) {
            return url;
        }

        // 构建匹配模式
        StringBuilder pattern = new StringBuilder("^http://(");
        if (domains != null) {
            for (String domain : domains) {
                pattern.append(domain).append('|');
            }
        }

        // 移除最后的多余|
        if (pattern.indexOf("|") != -1) {
            pattern.deleteCharAt(pattern.length() - 1);
        }
        pattern.append(").*");

        // 根据调试模式决定协议转换
        if (AppConfig.debug) {
            // 调试模式：保持HTTP
            if (Pattern.matches(pattern.toString(), url)) {
                return url.replaceFirst("http", "http"); // 保持原样
            }
            return url;
        } else {
            // 生产模式：将匹配的HTTP地址转为HTTPS
            if (Pattern.matches(pattern.toString(), url)) {
                return url.replaceFirst("http", "https");
            }
            return url;
        }
    }

    // 接口地址统一定义
    public enum UrlEnum implements RequestInfo {

        /**
         * 获取站点城市
         */
        HOLIDAY_ROUTE_CITY(1, "api.com.home.getStations", "1.0.0"),
        /**
         * 自动站点
         */
        CMS_STATION(1, "Api/autoStation"),

        // region 登录相关
        /**
         * 获取验证码
         */
        GET_VERIFICATION_CODE(1, "jtour-yjy-client/sso/customer/yimeiSms/sendMessageToLogin"),
        /**
         * 登录
         */
        LOGIN(1, "jtour-yjy-client/sso/customer/appLoginOrRegister"),
        /**
         * 预注销验证
         */
        CANCELLATION_CHECK_MESSAGE(1, "jtour-yjy-client/sso/customer/customerCheckMessage"),
        /**
         * 注销
         */
        USER_CANCELLATION(1, "jtour-yjy-client/sso/customer/customerCancellation"),
        /**
         * 通过token获取用户信息
         */
        GET_USER_INFO_BY_TOKEN(1, "jtour-yjy-client/sso/customer/getCustomerInfoByToken"),
        /**
         * 上传头像
         */
        UPLOAD_AVATAR(1, "jtour-yjy-client/profile/change"),
        /**
         * 补充姓名信息
         */
        UPLOAD_NAME(1, "jtour-yjy-client/sso/customer/updateCustomer"),
        /**
         * 绑定推广码
         */
        BINDING_SHARE_PROMOTION(1, "jtour-yjy-client/sso/customer/bindingSpreadCode"),
        /**
         * 执行推广码绑定
         */
        BIND_SHARE_PROMOTION(1, "jtour-yjy-client/sso/customer/doBindingSpreadCode"),
        /**
         * 首页tab
         */
        HOME_TABS(1, "jtour-yjy-client/appSysConfig/icon/list"),
        /**
         * 上传app打包时间
         */
        UPLOAD_APP_BUILD_TIME(1, "jtour-yjy-client/version/appBuildTime"),
        /**
         * 检查app版本
         */
        CHECK_APP_VERSION(1, "jtour-yjy-client/version/syncAppVersion"),
        /**
         * 推送token更新
         */
        PUSH_TOKEN_UPDATE(1, "jtour-yjy-client/sso/customer/pushTokenChange"),
        // endregion

        // region 首页相关
        /**
         * 首页信息
         */
        HOME_INFO(1, "jtour-yjy-client/cms/template/homepage/detail"),
        /**
         * 首页未读消息
         */
        HOME_RED_DOT(1, "ms-api/stationLetterPush/isHaveNoRead"),
        /**
         * 定位信息上报
         */
        COMMIT_LOCATION_INFO(1, "jtour-yjy-client/tour/customer/supplementCustomerInfo"),
        /**
         * 获取地图城市
         */
        MAP_CITY(1, "afanti-api/yjyMap/getCity"),
        /**
         * 地图商家分类
         */
        MAP_TAB_TYPE(1, "afanti-api/yjyMap/poiTypes"),
        /**
         * 周边商家
         */
        MAP_POI(1, "afanti-api/yjyMap/nearbyPoi"),
        /**
         * 有赞登陆
         */
        YOU_ZAN_LOGIN(1, "jtour-yjy-client/sso/customer/yzLoginIn"),
        /**
         * 游客注册
         */
        VISITOR_REGISTER(1, "jtour-yjy-client/visitor/register"),
        /**
         * 动态广告
         */
        DYNAMIC_AD(1, "jtour-yjy-client/advert/info/list"),
        /**
         * 美食首页
         */
        MINE_FOOD(1, "jtour-yjy-client/delicious/queryHomePage");
        // endregion

        @Override
        public String getUrl() {
            // Delegates to buildUrl with this constant's type, path and https flag, so with the
            // default flag a release build turns an http server address into https.
            return buildUrl(type, method, isHttps);
        }

        public String getMethod() {
            return method;
        }

        @Override
        public String getVersion() {
            // Empty for constants declared without a version; KCHttpApi adds a "version" parameter
            // only when this is non-empty.
            return version;
        }

        private final int type;
        private final boolean isHttps;
        private final String version;
        private final String method;

        /**
         * Short forms default the version to an empty string and turn the https rewrite on.
         */
        UrlEnum(int type, String method) {
            this(type, method, "", true);
        }

        UrlEnum(int type, String method, String version) {
            this(type, method, version, true);
        }


        UrlEnum(int type, String method, String version, boolean isHttps) {
            // The full URL is built on each getUrl() from AppConfig.serverUrl and AppConfig.debug.
            this.type = type;
            this.isHttps = isHttps;
            this.method = method;
            this.version = version;
        }

    }
}
