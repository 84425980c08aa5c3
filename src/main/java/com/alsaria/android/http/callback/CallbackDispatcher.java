/*
 * Delivers request events to the subclass hooks, either on the calling thread when immediate is
 * set or by posting to the main looper. Success and failure runs also move the OkCallWrapper
 * through its phases: waiting in the message queue, business work, then done. Once the hook
 * returns or throws, those runs drop the request from CallRegistry. Transfer updates are forwarded
 * only when progress reporting was enabled at construction.
 */
package com.alsaria.android.http.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alsaria.android.http.CallRegistry;
import com.alsaria.android.http.OkCallWrapper;
import com.alsaria.android.http.response.HttpResponse;

/**
 * 请求回调监听事件转发
 */
public abstract class CallbackDispatcher {

    private final static String TAG = "b";

    /**
     * Shared by every dispatcher, so events that are not run immediately all run on the main
     * thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final boolean immediate;
    private final boolean progressEnabled;

    /**
     * Defaults to posting on the main thread with transfer updates turned off.
     */
    protected CallbackDispatcher() {
        this(false, false);
    }

    protected CallbackDispatcher(boolean immediate, boolean progressEnabled) {
        this.immediate = immediate;
        this.progressEnabled = progressEnabled;
    }

    protected void dispatchProgress(final long requestId) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                onProgress(requestId);
            }
        };

        if (immediate) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * 请求错误法方的返回数据
     */
    protected void dispatchFailure(final HttpResponse errResponse, final OkCallWrapper call) {
        final Runnable runnable = new Runnable() {
            public void run() {
                call.setPhase(OkCallWrapper.RequestPhase.BUSINESS_WORK);
                // The finally block marks the call done and removes it from the registry even when
                // onFailure2 throws.
                try {
                    onFailure2(errResponse);
                } finally {
                    call.setPhase(OkCallWrapper.RequestPhase.DONE);
                    CallRegistry.removeCall(errResponse.getRequestId());
                }
            }
        };
        if (immediate) {
            runnable.run();
        } else {
            // Posted as a Message so that it carries the call wrapper in obj and a fixed what
            // code.
            postMessage(runnable, call);
            call.setPhase(OkCallWrapper.RequestPhase.WAIT_IN_MSG_QUEUE);
        }
    }

    /**
     * 请求成功回调
     */
    protected void dispatchSuccess(final HttpResponse successResponse, final OkCallWrapper call) {
        final Runnable runnable = new Runnable() {
            public void run() {
                call.setPhase(OkCallWrapper.RequestPhase.BUSINESS_WORK);
                try {
                    onSuccess2(successResponse);
                } finally {
                    call.setPhase(OkCallWrapper.RequestPhase.DONE);
                    CallRegistry.removeCall(successResponse.getRequestId());
                }
            }
        };

        // Same delivery as dispatchFailure: inline when immediate, otherwise queued on the main
        // handler with the wrapper attached.
        if (immediate) {
            runnable.run();
        } else {
            postMessage(runnable, call);
            call.setPhase(OkCallWrapper.RequestPhase.WAIT_IN_MSG_QUEUE);
        }
    }

    /**
     * 当前请求结束
     */
    protected void dispatchComplete(final long requestId) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                onComplete(requestId);
            }
        };

        if (immediate) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    protected void dispatchTransfer(final long bytesWritten, final long totalSize, final boolean done) {
        // With progress off, no runnable is built and nothing is posted for each chunk read.
        if (!progressEnabled) {
            return;
        }

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                onTransfer(bytesWritten, totalSize, done);
            }
        };

        if (immediate) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Message.obtain returns a pooled message whose callback is the runnable, so the handler runs
     * it instead of handling the message itself. Returns whether the message was queued.
     */
    private static boolean postMessage(Runnable runnable, final OkCallWrapper call) {
        Message message = Message.obtain(mainHandler, runnable);
        message.obj = call;
        message.what = 0x88;
        return mainHandler.sendMessage(message);
    }

    /**
     * Reached through dispatchProgress when AbstractCallback.onCallCreated fires; it does nothing
     * by default.
     */
    public void onProgress(long requestId) {

    }

    /**
     * 请求数据流传输过程回调
     */
    public void onTransfer(long bytesWritten, long totalSize, boolean done) {
    }

    /**
     * 请求失败或出错回调
     */
    public abstract void onFailure2(HttpResponse errResponse);

    /**
     * 请求结束回调
     */
    public void onComplete(long requestId) {
    }

    /**
     * 请求成功回调，获得返回结果
     */
    public abstract void onSuccess2(HttpResponse successResponse);
}
