/*
 * Lazily created singleton that owns one HttpClient set up with a user agent, default headers,
 * debug-only logging, a global primaryChannelId query parameter, a two-minute timeout and an
 * on-disk cache. GET calls join the request parameters and common values (token, timestamp, device
 * id, request id, user id, model) into the full URL. POST calls copy common values into the
 * parameters and, unless files are attached, send all fields as one JSON string. Every request is
 * wrapped in DelegatingCallback, which applies HttpCallback's interception and forwards results to
 * the caller's callback. Each request is also tagged with the caller context's hash so configure
 * can cancel that context's requests.
 */
package com.lanvelor.mobiletour.base.foundation.network;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.lanvelor.mobiletour.base.R;
import com.lanvelor.mobiletour.base.foundation.AppHolder;
import com.lanvelor.mobiletour.base.foundation.utils.comm.ChannelUtil;
import com.lanvelor.mobiletour.base.foundation.utils.comm.StringUtils;
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil;
import com.lanvelor.mobiletour.base.foundation.utils.comm.UserSession;
import com.lanvelor.mobiletour.base.foundation.utils.logutils.AppLogger;
import com.alsaria.android.http.HttpClient;
import com.alsaria.android.http.HttpRequest;
import com.alsaria.android.http.HttpRequestParams;
import com.alsaria.android.http.PartWrapper;
import com.alsaria.android.http.Requester;
import com.alsaria.android.http.ssl.SslConfig;
import com.alsaria.android.http.ssl.SslUtils;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

public class KCHttpApi {

    private static final String TAG = KCHttpApi.class.getSimpleName();
    /**
     * Context from AppHolder, used for all header and common-parameter lookups instead of the
     * per-request context.
     */
    private final Context context;
    private final HttpClient httpClient;

    // region 单例模式
    private KCHttpApi() {
        // The user agent and default header values are computed once here, when the singleton is
        // first created.
        context = AppHolder.getInstance().getContext();
        Map<String, String> globalQueryParams = new HashMap<>();
        globalQueryParams.put("primaryChannelId", context.getString(R.string.primaryChannelId));
        // Builder 方式
        HttpClient.Builder builder = new HttpClient.Builder();
        builder.userAgent(DeviceInfo.buildUserAgent(context))
                .headers(buildHeaders())
                .certificate(new SslConfig(SslUtils.createSslPair((InputStream) null, (InputStream) null, (String) null)))
                .hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())
                .loggingEnabled(SystemUtil.isDebuggable())
                .globalQueryParams(globalQueryParams)
                .timeout(TimeUnit.MINUTES.toMillis(2));
        // 开启缓存
        builder.cacheDirectory(new File(context.getFilesDir(), "netCache"));
        httpClient = builder.build();
    }

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, exactly once, under
     * class-initialization locking.
     */
    private static final class InstanceHolder {
        public static final KCHttpApi INSTANCE = new KCHttpApi();
    }

    public static KCHttpApi getInstance() {
        return InstanceHolder.INSTANCE;
    }
    // endregion

    // region GET请求
    long getData(Context context, RequestInfo requestInfo, HttpRequestParams params, HttpCallback callback) {
        // Adds the request's version as a "version" parameter when it is non-empty; requestInfo
        // must be non-null here, since unlike postData there is no check.
        if (params == null) {
            params = new HttpRequestParams();
        }
        String version = requestInfo.getVersion();
        if (!StringUtils.isEmpty(version)) {
            params.put("version", version);
        }
        return getDataByUrl(context, requestInfo.getUrl(), params, callback);
    }

    long getDataByUrl(Context context, final String url, HttpRequestParams params, HttpCallback callback) {
        // Removes req_page_id before anything is built, so it never reaches the URL.
        consumePageId(params);
        final HttpRequestParams token_params = params != null ? params : new HttpRequestParams();
        final long requestTime = System.currentTimeMillis();
        final String eventId = generateRequestId(requestTime);
        // Without a caller callback, interception stays on, so toasts and logout still happen.
        boolean interceptEnabled = callback != null ? callback.isInterceptEnabled() : true;
        DelegatingCallback delegatingCallback = new DelegatingCallback(interceptEnabled, context, url, token_params, callback, false);
        // 构建请求地址
        String fullUrl = buildSignedUrl(url, token_params, false, eventId, requestTime);
        // The token value is masked only in this log line.
        AppLogger.logDebugWithTag(TAG, "getData finalUrl:" + fullUrl.replaceAll("token=[^&]*", "token=***"));
        HttpRequest.Builder builder = new HttpRequest.Builder()
                .setUrl(fullUrl)// 请求地址
                .setCallback(createContextKeyProvider(context));// 上下文标识
        HttpRequest request;
        // Must run before build() because the header is added on the builder.
        attachToken(context, builder);
        request = builder.build();
        return httpClient.getAsync(request, delegatingCallback);
    }
    // endregion

    // region POST请求

    long postData(Context context, RequestInfo requestInfo, HttpRequestParams params, HttpCallback callback) {
        // Returns -1 without sending when requestInfo or its URL is missing.
        if (requestInfo == null) {
            return -1;
        }
        String url = requestInfo.getUrl();
        if (StringUtils.isEmpty(url)) {
            return -1;
        }
        String version = requestInfo.getVersion();
        if (params == null) {
            params = new HttpRequestParams();
        }
        if (!StringUtils.isEmpty(version)) {
            params.put("version", version);
        }
        return postDataByUrl(context, url, params, callback);
    }

    long postDataByUrl(Context context, final String url, HttpRequestParams params, HttpCallback callback) {
        if (StringUtils.isEmpty(url)) {
            return -1;
        }
        consumePageId(params);
        final HttpRequestParams token_params = params != null ? params : new HttpRequestParams();
        final long requestTime = System.currentTimeMillis();
        final String eventId = generateRequestId(requestTime);
        boolean interceptEnabled = callback != null ? callback.isInterceptEnabled() : true;
        DelegatingCallback delegatingCallback = new DelegatingCallback(interceptEnabled, context, url, token_params, callback, true);
        // 写入通用参数
        signRequest(url, token_params, true, eventId, requestTime);
        AppLogger.logDebug("http post url is:" + url);
        AppLogger.logDebug("http post body is:" + token_params.toQueryString());
        JsonRequest formRequest = new JsonRequest(url, createContextKeyProvider(context), buildPostParams(token_params));
        return httpClient.postAsync(formRequest, delegatingCallback);
    }

    /**
     * Collects every part with a non-blank name into a map, where a later duplicate name
     * overwrites an earlier one, and sends the map as a single JSON string under one form key. For
     * example, parts a=1 and b=2 become one parameter whose value is a JSON object holding a and
     * b.
     */
    private HttpRequestParams buildPostParams(HttpRequestParams requestParams) {
        // Returns null when there are no parts; postAsync then refuses the JsonRequest (null params).
        if (requestParams == null || requestParams.getParts() == null) {
            return null;
        }
        // 已经包含了文件无需重新组织
        if (requestParams.hasFileParts()) {
            // Multipart bodies with files are sent unchanged, including the common fields added by
            // signRequest.
            return requestParams;
        }
        HttpRequestParams postParams = new HttpRequestParams();
        List<PartWrapper> postWrapperList = requestParams.getParts();
        Map<String, String> jsonParams = new HashMap<>();
        for (int i = 0; i < postWrapperList.size(); i++) {
            PartWrapper partWrapper = postWrapperList.get(i);
            String name = partWrapper.getName();
            String value = partWrapper.getValue();
            if (!StringUtils.isBlank(name)) {
                jsonParams.put(name, value);
            }
        }
        postParams.put("jsonkey1056", GsonUtil.toJson(jsonParams));
        return postParams;
    }
    // endregion

    // region 请求头相关
    private void attachToken(Context context, HttpRequest.Builder builder) {
        // Adds a token header only for logged-in users; the value comes from DeviceInfo.getToken.
        if (UserSession.isLoggedIn(context)) {
            String token = DeviceInfo.getToken(null);
            builder.addHeader("token", token);
        }
    }

    /**
     * PreventEmptyKVMap drops blank values, so an empty token or user id leaves that key out of
     * the query. token is added only when the request params don't already carry one.
     */
    private Map<String, String> buildCommonParams(HttpRequestParams params, String requestId, long requestTime) {
        Map<String, String> map = new PreventEmptyKVMap();
        // 登陆相关
        if (params == null || !params.containsKey("token")) {
            map.put("token", StringUtils.isBlank(UserSession.getToken(context)) ? "" : UserSession.getToken(context));
        }
        map.put("clientTimestamp", String.valueOf(requestTime));
        // On first use, getUuid may derive the device id and persist it.
        map.put("uuid", DeviceInfo.getUuid(context));
        map.put("iuf", requestId);
        map.put("userId", UserSession.getUserId(context));
        map.put("deviceName", Build.MODEL);
        return map;
    }

    /**
     * Called once, from the constructor; blank values such as a missing userId are skipped by
     * PreventEmptyKVMap.
     */
    private Map<String, String> buildHeaders() {
        Map<String, String> headers = new PreventEmptyKVMap();
        headers.put("uuid", DeviceInfo.getUuid(context));
        headers.put("firstChannel", DeviceInfo.getFirstChannel(context));
        headers.put("secondChannel", ChannelUtil.getChannel(context));
        headers.put("kcversion", DeviceInfo.getVersionName(context));
        headers.put("appVersionCode", DeviceInfo.getVersionCode(context));
        headers.put("osVersion", DeviceInfo.getOsVersion());
        headers.put("formate", "json");
        headers.put("userId", UserSession.getUserId(context));
        headers.put("deviceName", Build.MODEL);
        return headers;
    }
    // endregion

    void configure(Context context) {
        // Only cancels requests tagged with this context's hash.
        if (httpClient != null) {
            httpClient.cancelRequests(createContextKeyProvider(context));
        }
    }

    private void signRequest(String url, HttpRequestParams params, boolean isPost, String requestId, long requestTime) {
        // Builds the same joined URL a GET would use, then parses it back to copy common values
        // into params, so the POST body carries them as fields.
        String globalQueryParam = httpClient.buildGlobalQueryString();
        String commonQueryParam = DeviceInfo.mapToQuery(buildCommonParams(params, requestId, requestTime));
        // 构建URL
        String requestUrl = HttpClient.buildUrl(false, url, params);
        String realUrl = requestUrl + (requestUrl.contains("?") ? "&" : "?") + globalQueryParam + "&" + commonQueryParam;
        copyParamsFromUrl(realUrl, params);
        // Adds lvtukey with an empty value, matching the trailing "lvtukey=" on GET URLs.
        params.put("lvtukey", "");
    }

    /**
     * 把最终地址里的通用参数写回请求参数
     */
    private void copyParamsFromUrl(String finalUrl, HttpRequestParams tokenParams) {
        // Uri.getQueryParameter returns the decoded value, or null for a key the URL lacks;
        // kcversion is taken directly from DeviceInfo instead.
        Uri uri = Uri.parse(finalUrl);
        tokenParams.put("clientTimestamp", uri.getQueryParameter("clientTimestamp"));
        tokenParams.put("formate", uri.getQueryParameter("formate"));
        tokenParams.put("kcversion", DeviceInfo.getVersionName(context));
        tokenParams.put("appVersionCode", uri.getQueryParameter("appVersionCode"));
        tokenParams.put("uuid", uri.getQueryParameter("uuid"));
        tokenParams.put("firstChannel", uri.getQueryParameter("firstChannel"));
        tokenParams.put("iuf", uri.getQueryParameter("iuf"));
        tokenParams.put("osVersion", uri.getQueryParameter("osVersion"));
        tokenParams.put("secondChannel", uri.getQueryParameter("secondChannel"));
        tokenParams.put("deviceName", uri.getQueryParameter("deviceName"));
    }

    /**
     * For GET the result is requestUrl from HttpClient.buildUrl, then "?" if it has no "?" yet or
     * "&" if it does, then the common query and "&lvtukey=". For example "a/b" with no params
     * gives "a/b?token=…&…&lvtukey=", and the key order follows the HashMap.
     */
    private String buildSignedUrl(String url, HttpRequestParams params, boolean isPost, String requestId, long requestTime) {
        String globalQueryParam = httpClient.buildGlobalQueryString();
        String commonQueryParam = DeviceInfo.mapToQuery(buildCommonParams(params, requestId, requestTime));
        // 构建URL
        String requestUrl = HttpClient.buildUrl(false, url, params);
        String realUrl = requestUrl + (requestUrl.contains("?") ? "&" : "?") + globalQueryParam + "&" + commonQueryParam;
        StringBuilder fullUrl = new StringBuilder();
        if (isPost) {
            fullUrl.append(url).append(url.contains("?") ? "&" : "?");
        } else {
            fullUrl.append(requestUrl).append(requestUrl.contains("?") ? "&" : "?");
        }
        // 拼接
        fullUrl.append(commonQueryParam).append("&").append("lvtukey").append("=").append("");
        return fullUrl.toString();
    }

    /**
     * 以 context 的 hashCode 标识请求发起方
     */
    private static Requester createContextKeyProvider(final Context context) {
        if (context == null) {
            return null;
        }
        return new Requester() {
            @Override
            public int id() {
                // Two requests share a tag whenever their contexts return the same hashCode.
                return context.hashCode();
            }
        };
    }

    /**
     * 时间戳加六位随机数
     */
    String generateRequestId(long requestTime) {
        // Math.random()*900000 lies in [0, 900000), so the suffix is 100000 to 999999, always six
        // digits. For example, time 123 with random 0.5 gives "123550000".
        return requestTime + "" + ((int) (Math.random() * 900000) + 100000);
    }

    private static String consumePageId(HttpRequestParams params) {
        String rpi = null;
        if (params != null) {
            rpi = params.get("req_page_id");
            params.remove("req_page_id");
        }
        return rpi;
    }

    // region 请求结果
    private class DelegatingCallback extends HttpCallback {
        final String url;
        final HttpRequestParams params;
        final HttpCallback delegate;// 外面监听器，可以为 null
        final boolean isPost;// 标识下请求类型

        DelegatingCallback(boolean interceptErrors,
                           Context context,
                           String url,
                           HttpRequestParams params,
                           HttpCallback delegate,
                           boolean isPost) {
            super(interceptErrors, context);
            this.url = url;
            this.params = params;
            this.delegate = delegate;
            this.isPost = isPost;
        }

        private boolean hasCallback() {
            return delegate != null;
        }

        @Override
        public void onProgress(long progress) {
            if (hasCallback()) {
                delegate.onProgress(progress);
            }
        }

        @Override
        public void onSuccess(String response) {

            // A response with no caller callback is dropped; otherwise the delegate receives it
            // and its lastCode is copied back.
            if (isPost || isInterceptEnabled() || !hasCallback()) {

                if (hasCallback()) {
                    try {
                        delegate.onSuccess(response);
                    } finally {
                        setLastCode(delegate.getLastCode());
                    }
                }
            } else {
                try {
                    delegate.onSuccess(response);
                } finally {
                    setLastCode(delegate.getLastCode());
                }
            }
        }


        @Override
        public void onFailure(int statusCode, Throwable error) {
            if (hasCallback()) {
                try {
                    delegate.onFailure(statusCode, error);
                } finally {
                    setLastCode(delegate.getLastCode());
                }
            }
        }


        @Override
        public void onInterceptedResponse() {
            if (hasCallback()) {
                try {
                    delegate.onInterceptedResponse();
                } finally {
                    setLastCode(delegate.getLastCode());
                }
            }
        }

    }
    // endregion

    private static class PreventEmptyKVMap extends HashMap<String, String> {
        @Override
        public String put(String key, String value) {
            if (key == null || value == null || value.trim().length() == 0 || containsKey(key)) {
                return null;
            }
            return super.put(key, value);
        }
    }
}
