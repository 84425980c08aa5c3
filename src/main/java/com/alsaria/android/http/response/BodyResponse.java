/*
 * Holds a response together with its already-read body bytes and decodes them as text on demand.
 */
package com.alsaria.android.http.response;

import android.os.Looper;

import java.io.UnsupportedEncodingException;

import okhttp3.Call;
import okhttp3.Response;

public class BodyResponse extends HttpResponse {

    protected final byte[] bytes;

    public BodyResponse(long requestId, Call call, Response initResponse, byte[] bytes) {
        super(requestId, call, initResponse);
        // Must be built off the main thread; constructing it there throws.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException(getClass().getSimpleName() + " should not be construct on main thread");
        }
        this.bytes = bytes;
    }

    @Override
    public String getBodyString() {
        String s = null;
        try {
            // Decodes with the charset from the Content-Type header or UTF-8, and returns null if
            // that charset name is unsupported.
            s = new String(bytes, getCharset().name());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return s;
    }

}
