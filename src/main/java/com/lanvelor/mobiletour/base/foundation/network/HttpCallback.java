/*
 * Base callback between the HTTP library's ResultCallback and app code: it logs each body, decides
 * whether the response is intercepted, and routes the result to onSuccess, onFailure or
 * onInterceptedResponse. Interception is checked only when interceptErrors is true. A body is
 * intercepted when it is empty, parses to null, has code -1, -2 or -3, or has any negative code
 * while no context is held. For negative codes with a live context it also hides an activity's
 * loading view, shows toasts or logs the user out. The context is held weakly, and lastCode lets
 * subclasses record a result code for callers to read.
 */
package com.lanvelor.mobiletour.base.foundation.network;

import android.content.Context;

import com.lanvelor.mobiletour.base.app.LvmmBaseActivity;
import com.lanvelor.mobiletour.base.foundation.utils.comm.StringUtils;
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil;
import com.lanvelor.mobiletour.base.foundation.utils.comm.UserSession;
import com.lanvelor.mobiletour.base.foundation.utils.logutils.AppLogger;
import com.lanvelor.mobiletour.base.foundation.utils.logutils.ToastUtils;
import com.alsaria.android.http.callback.ResultCallback;
import com.alsaria.android.http.response.BodyResponse;
import com.alsaria.android.http.response.HttpResponse;

import java.lang.ref.WeakReference;

public abstract class HttpCallback extends ResultCallback {
    private static final String TAG = "d";
    protected final boolean interceptErrors; // 是否拦截部分 response.code 报错
    protected final WeakReference<Context> contextRef;
    /**
     * Starts as "-1" and changes only through setLastCode.
     */
    private String lastCode;

    public HttpCallback() {
        this(true);
    }

    public HttpCallback(boolean interceptErrors) {
        this(interceptErrors, null);
    }

    /**
     * Only constructor that takes a context. The public ones pass null, so for them hasContext is
     * false and every negative code is intercepted without any UI side effects.
     */
    HttpCallback(boolean interceptErrors, Context context) {
        this.interceptErrors = interceptErrors;
        this.contextRef = new WeakReference<>(context);
        lastCode = "-1";
    }

    @Override
    public final void onFailure2(HttpResponse response) {
        final String responseStr = response.getBodyString();
        AppLogger.logDebugWithTag(TAG, "onFailure() response is:" + responseStr);
        if (interceptErrors && shouldInterceptResponse(responseStr)) {
            AppLogger.logInfoWithTag(TAG, "intercept response error:" + response.getError());
        }
        onFailure(response.getCode(), response.getError());
    }

    @Override
    public final void onBodyReceived(BodyResponse response) {
        final String responseStr = response.getBodyString();
        AppLogger.logDebugWithTag(TAG, "onSuccess() response is:" + responseStr);
        if (interceptErrors && shouldInterceptResponse(responseStr)) {
            AppLogger.logDebugWithTag(TAG, "intercept response:" + (responseStr == null ? "null" : responseStr));
            onInterceptedResponse();
        } else {
            onSuccess(responseStr);
        }
    }

    private boolean shouldInterceptResponse(String responseStr) {
        boolean shouldIntercept = false;
        // An empty body counts as intercepted, so with interception on, onSuccess never receives
        // an empty string.
        if (StringUtils.isEmpty(responseStr)) {
            return true;
        }
        BaseResponse baseResponse;
        try {
            baseResponse = GsonUtil.fromJson(responseStr, BaseResponse.class);
        } catch (Exception e) {
            if (SystemUtil.isDebuggable()) {
                e.printStackTrace();
            }
            return false;
        }
        if (baseResponse == null) {
            return true;
        }
        // Only negative codes are inspected; zero and positive codes pass through to onSuccess.
        if (baseResponse.getCode() < 0) {
            String message = baseResponse.getMessage();
            // Context may be GC Handling here
            if (!hasContext()) {
                return true;
            }
            // 隐藏可能的加载框
            if (contextRef.get() instanceof LvmmBaseActivity) {
                LvmmBaseActivity baseActivity = (LvmmBaseActivity) contextRef.get();
                baseActivity.hideLoading();
            }
            switch (baseResponse.getCode()) {
                case -1:
                    shouldIntercept = true;
                    if (StringUtils.isNotEmpty(message)) {
                        ToastUtils.showFailToast(contextRef.get(), message);
                    }
                    break;
                case -2:
                    shouldIntercept = true;
                    if (StringUtils.isNotEmpty(message)) {
                        ToastUtils.showFailToast(contextRef.get(), message);
                    }
                    break;
                case -3: {
                    shouldIntercept = true;
                    // Code -3 is always intercepted, but logout and the toast happen only when the
                    // raw body text contains TO_LOGIN.
                    if (responseStr.contains("TO_LOGIN")) {
                        UserSession.logout(contextRef.get());
                        ToastUtils.showFailToast(contextRef.get(), "登录失效，请重新登录");
                    }
                    break;
                }
                default:
                    break;
            }
        }
        return shouldIntercept;
    }

    /**
     * KCHttpApi reads this so its wrapping callback uses the caller's interception setting.
     */
    boolean isInterceptEnabled() {
        return interceptErrors;
    }

    protected boolean hasContext() {
        return contextRef != null && contextRef.get() != null;
    }

    public abstract void onFailure(int statusCode, Throwable error);

    /**
     * 请求成功取数据，然后做后续处理
     */
    public abstract void onSuccess(final String responseStr);

    /**
     * 数据被拦截,如：token已失效
     */
    public void onInterceptedResponse() {

    }

    protected void setLastCode(String lastCode) {
        this.lastCode = lastCode;
    }

    /**
     * 获取最近一次记录的结果码
     * @return RequestCode
     */
    public String getLastCode() {
        return lastCode;
    }

}
