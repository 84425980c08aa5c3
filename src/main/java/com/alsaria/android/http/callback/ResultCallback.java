/*
 * Turns an OkHttp response into a BodyResponse and reports it through a ResultCallback.
 * BodyCallback reads the whole body on the calling thread and reports byte counts as it goes. It
 * then sends a success for a successful status, a failure otherwise, or only completion when the
 * call was canceled. Read errors and transport failures become an ErrorResponse. ResultCallback
 * narrows the success hook to onBodyReceived.
 */
package com.alsaria.android.http.callback;

import com.alsaria.android.http.OkCallWrapper;
import com.alsaria.android.http.response.BodyResponse;
import com.alsaria.android.http.response.ErrorResponse;
import com.alsaria.android.http.response.HttpResponse;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSource;

/**
 * 监听请求结果的基类
 */
public abstract class ResultCallback extends CallbackDispatcher {

    @Override
    public final void onSuccess2(HttpResponse response) {
        // BodyCallback, the only caller of dispatchSuccess here, passes a BodyResponse; any other
        // HttpResponse would throw ClassCastException.
        onBodyReceived((BodyResponse) response);
    }

    public abstract void onBodyReceived(BodyResponse bodyResponse);

    /**
     * 创建请求回调对象方法
     */
    public AbstractCallback createBodyCallback(long requestId) {
        return null;
    }

    public static class BodyCallback extends AbstractCallback {
        public BodyCallback(ResultCallback dispatcher, long requestId, OkCallWrapper call) {
            super(dispatcher, requestId, call);
        }

        @Override
        public void handleFailure(IOException ex) {
            if (dispatcher == null) {
                return;
            }
            // A canceled call reports only completion, never the IOException.
            if (isCanceled()) {
                dispatcher.dispatchComplete(requestId);
            } else {
                ErrorResponse errResponse = new ErrorResponse(requestId, callWrapper.getCall(), ex);
                dispatcher.dispatchFailure(errResponse, callWrapper);
            }
        }

        @Override
        public void handleResponse(Response response)
                throws IOException {
            byte[] body;
            try {
                body = readBody(response, callWrapper.getCall());
            } catch (IOException e) {
                e.printStackTrace();
                onFailure(callWrapper.getCall(), e);
                return;
            }

            if (dispatcher == null) {
                // filter item return
            } else if (isCanceled()) {
                dispatcher.dispatchComplete(requestId);
            }

            // Built for both outcomes, so a failure from an unsuccessful status still carries the
            // status and body bytes.
            HttpResponse successResponse = new BodyResponse(requestId, callWrapper.getCall(), response, body);
            if (response.isSuccessful()) {
                if (dispatcher == null) {
                    // filter item return
                } else if (isCanceled()) {
                    // filter item return
                } else {
                    dispatcher.dispatchSuccess(successResponse, callWrapper);
                }
            } else {
                if (dispatcher == null) {
                    // filter item return
                } else if (isCanceled()) {
                    // filter item return
                } else {
                    dispatcher.dispatchFailure(successResponse, callWrapper);
                }
            }
        }

        protected byte[] readBody(Response response, Call call)
                throws IOException {
            BufferedSource source = response.body().source();
            Buffer buffer = new Buffer();
            long totalSize = response.body().contentLength();
            long totalRead = 0;
            long read = 0;
            try {

                long bufferSize = 8192;
                while (true) {
                    // Each step reads up to 8192 bytes, and the end-of-stream value -1 is not
                    // added to totalRead. A 20000-byte body read as 8192, 8192 and 3616 bytes
                    // reports transfers of 8192, 16384, 20000, then 20000 again with done true.
                    read = source.read(buffer, bufferSize);
                    totalRead += read != -1 ? read : 0;

                    if (dispatcher == null) {
                        // filter item return
                    } else if (isCanceled()) {
                        // filter item return
                    } else {
                        dispatcher.dispatchTransfer(totalRead, totalSize, read == -1);
                    }

                    // Stopping on cancel leaves a partial buffer, which fails the length check
                    // below when Content-Length was known.
                    if (read == -1 || call.isCanceled()) {
                        break;
                    }
                }
                byte[] bytes = buffer.readByteArray();
                // contentLength is -1 when the length is unknown, which skips the check.
                if (totalSize != -1 && totalSize != bytes.length) {
                    throw new IOException("Content-Length and stream length disagree");
                }
                return bytes;
            } finally {
                // Closes the response, and with it the body, whether reading succeeded or threw.
                response.close();
            }
        }
    }
}
