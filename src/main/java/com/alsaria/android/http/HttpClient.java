/*
 * Wraps an OkHttpClient that is configured once, in the private constructor, from a Builder:
 * timeouts, optional disk cache, interceptors for user agent, headers and global query parameters,
 * SSL trust, hostname verification and the connection pool. getAsync and postAsync give each call
 * a long id, register it in CallRegistry and then enqueue it. cancelRequests later uses the low 32
 * bits of those ids to find and cancel every call of one Requester, acting on the phase each call
 * is in. The static helpers build URLs and query strings from HttpRequestParams.
 */
package com.alsaria.android.http;

import android.util.Pair;

import com.alsaria.android.http.callback.CallbackDispatcher;
import com.alsaria.android.http.callback.ResultCallback;
import com.alsaria.android.http.ssl.SslConfig;
import com.alsaria.android.http.ssl.SslUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.CertificatePinner;
import okhttp3.ConnectionPool;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Http client build on top of okhttp.
 */
public final class HttpClient {

    private final OkHttpClient client;
    private final RequestListener listener;
    private final boolean followRedirects;
    private final String userAgent;
    private final Map<String, String> headers;
    private final Map<String, String> globalQueryParams;
    private final SslConfig certificate;
    private final boolean loggingEnabled;
    private final HostnameVerifier hostnameVerifier;
    private final int connectTimeout;
    private final int readTimeout;
    private final int writeTimeout;
    private final int maxIdleConnections;
    private final long keepAliveDuration;
    private final List<Pair<String, String[]>> certificatePins;
    /**
     * Supplies the high 32 bits of every request id for this client, and is shared by GET and POST
     * calls.
     */
    private final AtomicInteger requestCounter;

    /**
     * Uses every Builder default: 30 second timeouts, no cache, logging off, a pool of 5 idle
     * connections kept for 5 minutes, and default trust.
     */
    public HttpClient() {
        this(new Builder());
    }

    private HttpClient(Builder builder) {

        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
        writeTimeout = builder.writeTimeout;

        userAgent = builder.userAgent;
        headers = builder.headers;
        globalQueryParams = builder.globalQueryParams;
        followRedirects = builder.followRedirects;

        loggingEnabled = builder.loggingEnabled;
        certificate = builder.certificate;
        hostnameVerifier = builder.hostnameVerifier;
        listener = builder.listener;

        // A fresh counter starts at 0, so the first id of this client has 1 in its high half. For
        // example, requester id 7 gives 0x0000000100000007.
        requestCounter = builder.requestCounter == null ? new AtomicInteger() : builder.requestCounter;

        maxIdleConnections = builder.maxIdleConnections;
        keepAliveDuration = builder.keepAliveDuration;
        certificatePins = builder.certificatePins;

        // The logging flag is static, so the client built most recently decides whether logging is
        // on for the whole process.
        HttpLog.setEnabled(loggingEnabled);

        OkHttpClient.Builder okhttpBuilder = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);

        // Disk cache of 10 MiB (10 * 1024 * 1024 bytes), added only when a cache directory was
        // given.
        if (builder.cacheDirectory != null) {
            final int mb=1024 * 1024;
            Cache cache = new Cache(builder.cacheDirectory, 10 * mb);
            okhttpBuilder.cache(cache);
        }

        // Application interceptors run in the order added: user agent, then headers, then query
        // parameters.
        final List<Interceptor> interceptors = okhttpBuilder.interceptors();
        if (userAgent != null) {
            interceptors.add(userAgentInterceptor(userAgent));
        }
        if (headers != null && !headers.isEmpty()) {
            interceptors.add(headersInterceptor(headers));
        }
        if (globalQueryParams != null && !globalQueryParams.isEmpty()) {
            interceptors.add(queryParamsInterceptor(globalQueryParams));
        }

        // With no SslConfig, or with one that has no socket factory, a socket factory is built on
        // the default trust manager. Otherwise the config's own factory is used, together with its
        // trust manager when it has one.
        SSLSocketFactory sslSocketFactory = null;
        X509TrustManager trustManager = null;
        if (certificate != null) {
            if (certificate.getSocketFactory() == null) {
                trustManager = SslUtils.defaultTrustManager();
                sslSocketFactory = SslUtils.createSocketFactory(trustManager);
            } else {
                sslSocketFactory = certificate.getSocketFactory();
                if(certificate.getTrustManager() != null){
                    trustManager = certificate.getTrustManager();
                }
            }
        } else {
            trustManager = SslUtils.defaultTrustManager();
            sslSocketFactory = SslUtils.createSocketFactory(trustManager);
        }

        // Both parts are needed. A custom factory without a trust manager is not applied, and
        // okhttp keeps its own default SSL setup.
        if (sslSocketFactory != null && trustManager != null) {
            okhttpBuilder.sslSocketFactory(sslSocketFactory, trustManager);
        }

        if (hostnameVerifier != null) {
            okhttpBuilder.hostnameVerifier(hostnameVerifier);
        }

        if (certificatePins != null) {
            CertificatePinner.Builder certificatePinnerBuilder = new CertificatePinner.Builder();
            for(Pair<String, String[]> pair : certificatePins){
                certificatePinnerBuilder.add(pair.first, pair.second);
            }
            okhttpBuilder.certificatePinner(certificatePinnerBuilder.build());
        }

        // keepAliveDuration is in milliseconds.
        okhttpBuilder.connectionPool(new ConnectionPool(maxIdleConnections, keepAliveDuration, TimeUnit.MILLISECONDS));

        client = okhttpBuilder.build();
    }

    /**
     * header() replaces any User-Agent value already set on the request.
     */
    private Interceptor userAgentInterceptor(final String userAgent) {
        return new Interceptor() {
            @Override 
		public Response intercept(Interceptor.Chain chain) throws IOException {
                Request originRequest = chain.request();
                Request requestWithUserAgent = originRequest.newBuilder()
                        .header("User-Agent", userAgent)
                        .build();
                return chain.proceed(requestWithUserAgent);
            }
        };
    }

    /**
     * Runs after the user-agent interceptor and uses header(), so a "User-Agent" entry in the map
     * overrides the userAgent setting. Entries with a null name or a null value are skipped.
     */
    private Interceptor headersInterceptor(final Map<String, String> headers) {
        return new Interceptor() {
            @Override 
		public Response intercept(Interceptor.Chain chain) throws IOException {
                final Request.Builder builder = chain.request().newBuilder();
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    String name = entry.getKey();
                    String value = entry.getValue();

                    if (name != null && value != null)
                        builder.header(name, value);
                }
                return chain.proceed(builder.build());
            }
        };
    }

    /**
     * Appends each pair to every request URL as already-encoded text, so values must be
     * percent-encoded by the caller. A name the URL already has is added a second time, not
     * replaced.
     */
    private Interceptor queryParamsInterceptor(final Map<String, String> queryParams) {
        return new Interceptor() {
            @Override 
		public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                HttpUrl.Builder urlBuilder = request.url().newBuilder();
                for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                    String name = entry.getKey();
                    String value = entry.getValue();

                    if (name != null && value != null)
                        urlBuilder.addEncodedQueryParameter(name,value);
                }
                Request newRequest = request.newBuilder().url(urlBuilder.build()).build();
                return chain.proceed(newRequest);
            }
        };
    }

    /**
     * Joins the global parameters as name=value pairs separated by "&", in map iteration order and
     * without encoding. A null or empty map gives "".
     */
    public String buildGlobalQueryString() {
        StringBuilder queryStringBuilder = new StringBuilder();
        if (globalQueryParams != null && !globalQueryParams.isEmpty()) {
            for (Map.Entry<String, String> entry : globalQueryParams.entrySet()) {
                if (queryStringBuilder.length() > 0) {
                    queryStringBuilder.append("&");
                }
                queryStringBuilder.append(entry.getKey());
                queryStringBuilder.append("=");
                queryStringBuilder.append(entry.getValue());
            }
        }

        return queryStringBuilder.toString();
    }

    /**
     * Returns as soon as the call is enqueued. The returned id is the handle for cancelling, and
     * its low half is the id of request.getCallback(), or Integer.MIN_VALUE when that is null.
     */
    public long getAsync(HttpRequest request, ResultCallback callback) {

        Preconditions.requireNonNull(request, "Request");
        Preconditions.requireNonNull(request.getUrl(), "Request url");

        //1. Build request id
        long requestId = RequestIds.nextId(requestCounter, request.getCallback());

        //2. Build request
        Request httpRequest = request.buildRequest(HttpRequest.METHOD.GET, requestId);

        //3. Create call
        Call okhttpCall = client.newCall(httpRequest);

        //4. Log started call
        OkCallWrapper okCallWrapper = new OkCallWrapper(okhttpCall);
        // Registered before enqueue, so the call can be found by cancelRequests from the moment it
        // starts running.
        CallRegistry.putCall(requestId, okCallWrapper);

        //5. Handle request result
        ResponseCallback myCallback = createCallback(callback, requestId, okCallWrapper);
        // The callback learns its id and call before enqueue, so it has them before any response
        // can arrive.
        myCallback.onCallCreated(requestId, okhttpCall);
        okhttpCall.enqueue(myCallback);
        okCallWrapper.setPhase(OkCallWrapper.RequestPhase.OK_INTERNAL);

        //6. Return request id
        return requestId;
    }

    /**
     * Same flow as getAsync, except that params must also be non-null.
     */
    public long postAsync(HttpRequest request, ResultCallback callback) {
        Preconditions.requireNonNull(request, "Request");
        Preconditions.requireNonNull(request.getUrl(), "Request url");
        Preconditions.requireNonNull(request.getParams(), "Request params");

        //1. Build request id
        long requestId = RequestIds.nextId(requestCounter, request.getCallback());

        //2. Build request
        Request httpRequest = request.buildRequest(HttpRequest.METHOD.POST, requestId);

        //3. Create call
        Call okhttpCall = client.newCall(httpRequest);

        //4. Log started call
        OkCallWrapper okCallWrapper = new OkCallWrapper(okhttpCall);
        CallRegistry.putCall(requestId, okCallWrapper);

        //5. Handle request result
        ResponseCallback myCallback = createCallback(callback, requestId, okCallWrapper);
        myCallback.onCallCreated(requestId, okhttpCall);
        okhttpCall.enqueue(myCallback);
        okCallWrapper.setPhase(OkCallWrapper.RequestPhase.OK_INTERNAL);

        //6. Return request id
        return requestId;

    }

    /**
     * Prefers the body callback supplied by the caller for this id and falls back to
     * ResultCallback.BodyCallback, which also gets the wrapper. A null caller always takes the
     * fallback.
     */
    private ResponseCallback createCallback(ResultCallback caller, long requestId, OkCallWrapper okCallWrapper) {
        if (caller != null && caller.createBodyCallback(requestId) != null) {
            return caller.createBodyCallback(requestId);
        } else {
            return new ResultCallback.BodyCallback(caller, requestId, okCallWrapper);
        }
    }

    /**
     * Acts on the phase the wrapper records. It cancels the okhttp call while okhttp is still
     * handling it, or drops the pending main-thread messages once the result is queued. It returns
     * true only for those two phases. In the other phases it just logs.
     */
    private boolean cancelCall(final OkCallWrapper okCallWrapper, final long requestId) {

        Call okhttpCall = okCallWrapper.getCall();
        OkCallWrapper.RequestPhase phase = okCallWrapper.getPhase();

        switch (phase) {
            case BUSINESS_WORK:
                HttpLog.info("Cancel call in BUSINESS_WORK phase #id:" + requestId);
                break;

            case OK_INTERNAL:
                // okhttp's cancel is used only for a call that has been enqueued and not yet
                // cancelled. Any other state is logged as an error.
                if (okhttpCall.isExecuted() && !okhttpCall.isCanceled()) {
                    okhttpCall.cancel();
                    HttpLog.info("Cancel call which is under ok internal dispose #id:" + requestId);
                } else {
                    HttpLog.error("Cancel call which is not executed nor cancelled #id:" + requestId, null);
                }
                return true;

            case WAIT_IN_MSG_QUEUE:
                // Removes only the Handler messages and callbacks that were posted with this
                // wrapper as their token.
                CallbackDispatcher.mainHandler.removeCallbacksAndMessages(okCallWrapper);
                HttpLog.info("Cancel call which is in waiting in msg queue #id:" + requestId);
                return true;

            case UNDEFINED:
            case DONE:
                HttpLog.info("Cancel call in " + phase.name() + " phase #id:" + requestId);
                break;
        }

        return false;
    }

    /**
     * The calls are taken out of the registry before they are cancelled, so a second call for the
     * same requester finds nothing. A null requester only logs.
     */
    public void cancelRequests(Requester requester) {

        List<Pair<Long, OkCallWrapper>> calls = CallRegistry.removeCallsFor(requester);
        if (calls == null || calls.isEmpty()) {
            HttpLog.info("No call associated with this requester");
            return;
        }

        for (Pair<Long, OkCallWrapper> pair : calls) {
            cancelCall(pair.second, pair.first);
        }
    }

    /**
     * A null or empty url gives null. With appendParams true, the work goes to appendParams.
     * Otherwise params.toQueryString() is appended as it stands.
     */
    public static String buildUrl(boolean appendParams, String url, HttpRequestParams params) {
        if (url == null || url.length() == 0) {
            return null;
        }

        if(appendParams){
            return appendParams(url, params);
        }

        if (params != null) {

            String queryString = params.toQueryString().trim();
            if (!queryString.equals("") && !queryString.equals("?")) {
                url = url
                        + (url.contains("?") ? "&" : "?")
                        + queryString;
            }

            return url;
        } else {
            return url;
        }
    }

    /**
     * Rebuilds the URL through HttpUrl. Its existing query pairs are kept as already encoded, and
     * each STRING part of params is added as a query parameter that HttpUrl encodes. Null or empty
     * baseUrl is returned as it is.
     */
    static String appendParams(String baseUrl, HttpRequestParams params) {
        if (baseUrl == null || baseUrl.length() == 0) {
            return baseUrl;
        }

        HttpUrl baseUri = null;
        // The text before '?' is parsed on its own, and the query after it is split and added back
        // pair by pair.
        int questionIdx = baseUrl.indexOf('?');
        if (questionIdx == -1 || questionIdx >= baseUrl.length()) {
            baseUri = HttpUrl.parse(baseUrl);
        } else {
            HttpUrl part = HttpUrl.parse(baseUrl.substring(0, questionIdx));
            List<String> parameters = splitQuery(baseUrl.substring(questionIdx+1));
            HttpUrl.Builder urlBuilder = part.newBuilder();
            // splitQuery always yields an even count, a name followed by its value, so index i+1
            // is always present.
            for(int i = 0, size =parameters.size(); i < size; i+=2){
                urlBuilder.addEncodedQueryParameter(parameters.get(i), parameters.get(i+1));
            }
            baseUri = urlBuilder.build();

        }

        // Only STRING parts become query parameters; parts of any other type are skipped.
        if (params != null) {
            HttpUrl.Builder urlBuilder = baseUri.newBuilder();
            for(PartWrapper part: params.getParts()){
                if(part.type != PartWrapper.PART_TYPE.STRING)
                    continue;
                urlBuilder.addQueryParameter(part.getName(), part.getValue());
            }
            baseUri = urlBuilder.build();
        }

        return baseUri.toString();
    }

    /**
     * Returns the names and values in turn, with null for a name that has no '='. For example,
     * "a=1&b" gives [a, 1, b, null]. A trailing '&' adds a final empty name with a null value,
     * because the loop also runs when start equals the length.
     */
    static List<String> splitQuery(String queryString) {
        List<String> parameters = new ArrayList<>();
        if(queryString == null || queryString.length() == 0)
            return parameters;

        int start = 0;
        while (start <= queryString.length()) {
            int end = queryString.indexOf('&', start);
            if (end == -1) {
                end = queryString.length();
            }

            // An '=' found beyond the next '&' belongs to a later pair, so this pair is treated as
            // a name with no value.
            int equals = queryString.indexOf('=', start);
            if (equals == -1 || equals > end) {
                String name = queryString.substring(start, end);
                parameters.add(name);
                parameters.add(null);
            } else {
                String name = queryString.substring(start, equals);
                parameters.add(name);
                String value = queryString.substring(equals+1, end);
                parameters.add(value);
            }
            start = end + 1;
        }

        return parameters;
    }


    /**
     * Encodes only when the string is not blank and has a character outside printable ASCII, using
     * form encoding in UTF-8. So "café" becomes "caf%C3%A9", while "a b" is returned unchanged.
     */
    public static String urlEncode(String string) {
        if (!Preconditions.isBlank(string)&& needToURLEncode(string)) {
            try {
                string = URLEncoder.encode(string, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return string;
    }

    // Control characters and anything outside printable ASCII need encoding.
    private static boolean needToURLEncode(String s) {
        for (int i = 0, length = s.length(); i < length; i++) {
            char c =  s.charAt(i);
            // The range 0x20 to 0x7e is space through '~'.
            if ((c > 0x1f && c < 0x7f)) {
                continue;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Fields keep their defaults until a setter is called. Each setter returns the builder so
     * calls can be chained, and build() can be called more than once.
     */
    public static final class Builder {
        private RequestListener listener;

        private int connectTimeout = 30 * 1000;
        private int readTimeout = 30 * 1000;
        private int writeTimeout = 30 * 1000;

        private boolean followRedirects = true;

        private String userAgent;
        private Map<String, String> headers;
        private Map<String, String> globalQueryParams;
        private SslConfig certificate;
        private boolean loggingEnabled = false;
        private AtomicInteger requestCounter;
        private HostnameVerifier hostnameVerifier;

        private int maxIdleConnections = 5;
        private long keepAliveDuration = TimeUnit.MINUTES.toMillis(5);

        private List<Pair<String, String[]>> certificatePins;
        private File cacheDirectory;

        public Builder userAgent(String userAgent) {
            Preconditions.requireNonNull(userAgent, "userAgent");
            this.userAgent = userAgent;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            Preconditions.requireNonNull(headers, "headers");
            // An unmodifiable view, so later changes to the caller's map still reach the header
            // interceptor.
            this.headers = Collections.unmodifiableMap(headers);
            return this;
        }

        public Builder globalQueryParams(Map<String, String> globalQueryParams) {
            Preconditions.requireNonNull(globalQueryParams, "globalQueryParams");
            // Stored by reference, so later changes to this map show up in both the interceptor
            // and buildGlobalQueryString.
            this.globalQueryParams = globalQueryParams;
            return this;
        }

        public Builder certificate(SslConfig certificate) {
            this.certificate = certificate;
            return this;
        }

        public Builder hostnameVerifier(HostnameVerifier hostnameVerifier) {
            this.hostnameVerifier = hostnameVerifier;
            return this;
        }

        public Builder loggingEnabled(boolean loggingEnabled) {
            this.loggingEnabled = loggingEnabled;
            return this;
        }

        public Builder timeout(long timeout) {
            // Sets the connect, read and write timeouts to one value in milliseconds. The value is
            // cast to int, so it has to fit in int range.
            this.connectTimeout = this.readTimeout = this.writeTimeout = (int) timeout;
            return this;
        }

        /**
         * The value is in milliseconds. The default is 5 minutes.
         */
        public Builder keepAliveDuration(long keepAliveDuration) {
            this.keepAliveDuration = keepAliveDuration;
            return this;
        }

        public Builder cacheDirectory(File directory) {
            this.cacheDirectory = directory;
            return this;
        }

        public HttpClient build() {
            return new HttpClient(this);
        }
    }
}
