/*
 * Wraps a failure that has no HTTP response, so the inherited status getters return 0 or null and
 * getError returns the stored cause.
 */
package com.alsaria.android.http.response;

import okhttp3.Call;

/**
 * 请求出错 异常回调
 */
public class ErrorResponse extends HttpResponse {

    protected final Throwable cause;

    public ErrorResponse(long requestId, Call call, Throwable ex) {
        super(requestId, call, null);
        this.cause = ex;
    }

    @Override
    public Throwable getError() {
        return cause;
    }
}
