/*
 * Pairs an OkHttp Call, which must be non-null, with a RequestPhase that starts as UNDEFINED and
 * is changed only through setPhase.
 */
package com.alsaria.android.http;

import okhttp3.Call;

/**
 * 用于包装okhttp 的调用实体。
 */
public class OkCallWrapper {

    public static enum RequestPhase {
        UNDEFINED,
        OK_INTERNAL,
        WAIT_IN_MSG_QUEUE,
        BUSINESS_WORK,
        DONE
    }

    private final Call call;
    /**
     * Volatile, so a phase set on one thread is seen by reads on other threads.
     */
    private volatile RequestPhase phase;

    /**
     * @param call Cannot be null
     */
    public OkCallWrapper(Call call) {
        Preconditions.requireNonNull(call, "Call");
        this.call = call;
        phase = RequestPhase.UNDEFINED;
    }

    public void setPhase(RequestPhase phase) {
        this.phase = phase;
    }

    public Call getCall() {
        return call;
    }

    public RequestPhase getPhase() {
        return phase;
    }
}
