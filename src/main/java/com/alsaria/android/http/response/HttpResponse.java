/*
 * Read-only view of one request's result: the request id, the OkHttp call and, when present, the
 * response and its body. Getters fall back to null or 0 when there is no response. Subclasses
 * supply the body text and the error.
 */
package com.alsaria.android.http.response;

import java.io.IOException;
import java.nio.charset.Charset;

import kotlin.text.Charsets;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpResponse {
    protected final long requestId;
    protected final Call call;
    protected final Response response;
    protected final ResponseBody body;

    protected HttpResponse(long requestId, Call call, Response originResponse) {
        this.requestId = requestId;
        this.call = call;
        this.response = originResponse;
        this.body = originResponse == null ? null : originResponse.body();
    }

    public String getMessage() {
        return response != null ? response.message() : null;
    }

    public int getCode() {
        // 0 stands for no response, as in ErrorResponse.
        return response != null ? response.code() : 0;
    }

    public String getProtocol() {
        return response != null ? response.protocol().toString() : null;
    }

    public long getRequestId() {
        return requestId;
    }

    /**
     * 请求的URL
     */
    public String getUrl() {
        // Needs a non-null call, and toString calls this too.
        return call.request().url().toString();
    }

    public Throwable getError() {
        // Placeholder error for responses that define none; each call returns a new instance.
        return new IOException("Not defined exception");
    }

    @Override
    public String toString() {
        return new StringBuilder(this.getClass().getSimpleName())
                .append("{")
                .append("protocol=").append(getProtocol())
                .append(", code=").append(getCode())
                .append(", message=").append(getMessage())
                .append(", url=").append(getUrl())
                .append(", error=").append(getError())
                .append('}')
                .toString();
    }

    protected Charset getCharset() {
        // Falls back to UTF-8 when there is no body, no Content-Type, or no charset parameter in
        // it; text/plain; charset=ISO-8859-1 gives ISO-8859-1.
        if (body == null) {
            return Charsets.UTF_8;
        } else {
            MediaType ct = body.contentType();
            return ct != null ? ct.charset(Charsets.UTF_8) : Charsets.UTF_8;
        }
    }

    public String getBodyString() {
        return null;
    }
}
