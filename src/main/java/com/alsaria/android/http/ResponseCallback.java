package com.alsaria.android.http;

import okhttp3.Call;
import okhttp3.Callback;

/**
 * Okhttp callback that is told which call it belongs to before the call is enqueued.
 */
public interface ResponseCallback extends Callback {
    /**
     * Called before the call is enqueued.
     */
    void onCallCreated(long requestId, Call call);
}
