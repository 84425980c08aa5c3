/*
 * Bridges OkHttp-style call callbacks to a CallbackDispatcher. onResponse and onFailure are final
 * and forward to the subclass hooks handleResponse and handleFailure. onCallCreated asks the
 * dispatcher to report progress. The dispatcher, request id and call wrapper are fixed at
 * construction and shared with subclasses.
 */
package com.alsaria.android.http.callback;

import com.alsaria.android.http.OkCallWrapper;
import com.alsaria.android.http.ResponseCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 请求返回监听回调抽象类
 */
public abstract class AbstractCallback implements ResponseCallback {
    protected final CallbackDispatcher dispatcher;
    protected final long requestId;
    protected final OkCallWrapper callWrapper;

    public AbstractCallback(final CallbackDispatcher dispatcher, long requestId, OkCallWrapper callWrapper) {
        this.dispatcher = dispatcher;
        this.requestId = requestId;
        this.callWrapper = callWrapper;
    }

    /**
     * 请求是否被取消
     */
    protected boolean isCanceled() {
        return callWrapper.getCall().isCanceled();
    }

    @Override
    public void onCallCreated(long requestId, Call call) {
        // A null dispatcher makes this a no-op, and the id passed in is reported rather than the
        // field.
        if (dispatcher != null) {
            dispatcher.dispatchProgress(requestId);
        }
    }

    @Override
    public final void onResponse(Call call, Response response)
            throws IOException {
        handleResponse(response);
    }

    protected abstract void handleResponse(Response response)
            throws IOException;

    @Override
    public final void onFailure(Call call, IOException ex) {
        handleFailure(ex);
    }

    protected abstract void handleFailure(IOException ex);

}
