/*
 * Lays a full-size status panel over this frame's children and runs HTTP requests through
 * HttpFacade while the panel is shown. showLoading inflates the panel lazily. showLoadingSpinner,
 * showMessage and showError switch it between spinner, message and error-with-reload states, and
 * hideLoading removes it and drops the reference, so each state method either builds the panel
 * first or assumes it exists. Each request method records a PendingRequest, shows the spinner, and
 * routes the reply through handleResponse. handleResponse parses a BaseResponse and forwards the
 * raw text to the caller's callback only for code 1 or 200. The reload button replays the recorded
 * requests.
 */
package com.lanvelor.mobiletour.base.foundation.widget.layout;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelor.mobiletour.base.R;
import com.lanvelor.mobiletour.base.foundation.AppHolder;
import com.lanvelor.mobiletour.base.foundation.network.BaseResponse;
import com.lanvelor.mobiletour.base.foundation.network.GsonUtil;
import com.lanvelor.mobiletour.base.foundation.network.HttpCallback;
import com.lanvelor.mobiletour.base.foundation.network.HttpFacade;
import com.lanvelor.mobiletour.base.foundation.network.RequestInfo;
import com.lanvelor.mobiletour.base.foundation.utils.comm.NetworkUtil;
import com.lanvelor.mobiletour.base.foundation.utils.comm.StringUtils;
import com.alsaria.android.http.HttpRequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoadingLayout extends FrameLayout {

    /**
     * Set by the constructors; showMessage and showError refill it from AppHolder if it is null.
     */
    private Context context;
    private ImageView finishImage;

    /**
     * 是否拦截前置接口的loading状态,自己显示请求错误界面
     */
    private boolean intercept = false;
    /**
     * When false, showMessage adds a separate TextView to this layout instead of showing the
     * finish image.
     */
    private boolean showLoadingView = true;
    /**
     * Applied with Color.parseColor, which throws IllegalArgumentException for text it cannot
     * parse; showMessage reapplies it on every call.
     */
    private String contentBackground = "#efeff7";

    /**
     * With no panel yet, the colour is only stored. showMessage applies it later, while
     * showLoading and showError do not.
     */
    public void setContentBackGroundColor(String s) {
        contentBackground = s;
        if (contentView != null) {
            contentView.setBackgroundColor(Color.parseColor(contentBackground));
        }
    }

    public LoadingLayout(Context context) {
        super(context);
        this.context = context;
    }

    public LoadingLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    // 用于重试请求加载的url,maps,callbackrequestData
    private final List<PendingRequest> pendingRequests = Collections.synchronizedList(new ArrayList<PendingRequest>());

    /**
     * Holds the two steps of requestPairData until both succeed. Unlike pendingRequests it is not
     * synchronized. It is filled using URL-based equality, so a step whose URL is already present
     * is not added again.
     */
    private List<PendingRequest> requestPair = new ArrayList<>();

    // 加载中
    private View loadingView;

    // 错误
    private TextView messageView;

    // showLoadingView为false时额外添加的提示
    private TextView extraMessageView;

    // 返回
    private TextView backView;

    // 重新加载
    private Button freshButton;

    /**
     * Default reload action, attached to the reload button by showError. A pair of exactly two
     * non-null steps is replayed as a pair and nothing else is retried. Otherwise every pending
     * request is retried while holding the list's lock, as iterating a synchronized list requires.
     */
    private View.OnClickListener reloadClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (requestPair != null && requestPair.size() == 2) {
                PendingRequest pendingRequest1 = requestPair.get(0);
                PendingRequest pendingRequest2 = requestPair.get(1);
                if (pendingRequest1 != null && pendingRequest2 != null) {
                    requestPairData(pendingRequest1.getRequest(), pendingRequest2.getRequest(), pendingRequest1.getParams(), pendingRequest2.getParams(), pendingRequest1.getCallback(),
                                    pendingRequest2.getCallback());
                    return;
                }
            }
            synchronized (pendingRequests) {
                for (PendingRequest request : pendingRequests) {
                    // Retrying builds a new PendingRequest with the same URL, which the list
                    // already contains, so the loop never adds to the list it is walking.
                    retryRequest(request);
                }
            }
        }
    };

    /**
     * Takes effect at the next showError, which reattaches the current listener to the reload
     * button.
     */
    public void setReLoadClickListener(View.OnClickListener onClickListener) {
        reloadClickListener = onClickListener;
    }

    // 是否显示着loading界面
    private boolean loading = false;

    // 内容布局
    private View contentView;

    /**
     * 显示loading界面
     */
    public void showLoading() {
        // The panel is built once for each lifetime of contentView. hideLoading nulls it, so the
        // next call inflates a fresh panel and refreshes every child view field.
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.loading, null);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                           ViewGroup.LayoutParams.MATCH_PARENT);
            messageView = (TextView) contentView.findViewById(R.id.tv_context);
            backView = (TextView) contentView.findViewById(R.id.tv_back);
            freshButton = (Button) contentView.findViewById(R.id.btn_fresh);
            loadingView = (View) contentView.findViewById(R.id.img_loading_layout);
            finishImage = (ImageView) contentView.findViewById(R.id.img_finish);
            // Returning true consumes every touch, so views under the panel cannot be touched
            // while it is shown.
            contentView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            // Added after the existing children, so FrameLayout draws it on top of them.
            addView(contentView, params);
        }
        if (contentView.getVisibility() != View.VISIBLE) {
            contentView.setVisibility(View.VISIBLE);
        }
        showLoadingSpinner();
    }

    /**
     * Needs the child views found by showLoading; they are null if this is called before the panel
     * has ever been built.
     */
    public void showLoadingSpinner() {
        startLoading();
        loadingView.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
        finishImage.setVisibility(View.GONE);
        freshButton.setVisibility(View.GONE);
        backView.setVisibility(View.GONE);
    }

    /**
     * Builds the panel through showLoading if needed, then swaps the spinner for the message text.
     * The finish image is shown only when showLoadingView is true. The reload and back views are
     * always hidden here.
     */
    public void showMessage(String message) {
        if (contentView == null) {
            showLoading();
        }
        contentView.setVisibility(View.VISIBLE);
        stopLoading();
        loadingView.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
        if (context == null) {
            context = AppHolder.getInstance().getContext();
        }
        if (showLoadingView) {
            messageView.setVisibility(View.VISIBLE);
            finishImage.setVisibility(View.VISIBLE);
        } else {
            // When showLoadingView is false, a new TextView is added on each call in place of the
            // previous one.
            if (extraMessageView != null) {
                removeView(extraMessageView);
            }
            TextView textView = new TextView(context);
            textView.setText(message);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setTextAppearance(context, R.style.style_18_666666);
            addView(textView, params);
            extraMessageView = textView;
        }
        freshButton.setVisibility(View.GONE);
        backView.setVisibility(View.GONE);
        messageView.setText(message);
        messageView.setTextColor(context.getResources().getColor(R.color.color_666666));
        contentView.setBackgroundColor(Color.parseColor(contentBackground));
    }

    /**
     * Set true by showError and by handleResponse before it parses. It is reset to false only when
     * a response is accepted, so a parsed error code leaves it true.
     */
    boolean requestFail;

    public boolean getRequestFail() {
        return requestFail;
    }

    /**
     * Builds the panel first if it does not exist, then shows the error on it.
     */
    public void showError(Throwable error) {
        requestFail = true;
        if (contentView == null) {
            showLoading();
        }
        stopLoading();
        loadingView.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
        finishImage.setVisibility(View.VISIBLE);
        freshButton.setVisibility(View.VISIBLE);
        // Reattached on every call, so a listener set through setReLoadClickListener after the
        // panel was built still applies.
        freshButton.setOnClickListener(reloadClickListener);
        freshButton.setText("\u91cd\u65b0\u52a0\u8f7d");
        backView.setVisibility(View.GONE);
        if (context == null) {
            context = AppHolder.getInstance().getContext();
        }
        if (!NetworkUtil.isNetworkConnected(context)) {
            messageView.setText("\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e\u54e6~");
        } else {
            messageView.setText("\u54ce\u5440\uff0c\u7f51\u7edc\u4e0d\u7ed9\u529b\u54e6~");
        }
    }

    public void stopLoading() {
        loading = false;
    }

    public void startLoading() {
        loading = true;
    }

    /**
     * Replays a recorded request: type 0 as a GET, either by custom URL or by RequestInfo, and
     * type 1 as a POST. Type 3 comes only from requestPairData and is replayed through
     * requestPair, so it matches neither branch.
     */
    private void retryRequest(PendingRequest r) {
        showLoading();
        if (r.getType() == 0) {
            if (r.useCustomUrl) {
                requestDataByUrl(r.getUrl(), r.getParams(), r.getCallback());
            } else {
                requestData(r.getRequest(), r.getParams(), r.getCallback());
            }
        } else if (r.getType() == 1) {
            postData(r.getRequest(), r.getParams(), r.getCallback());
        }
    }

    /**
     * Records the request for reload, shows the spinner and issues a GET. On success,
     * handleResponse decides whether the caller's onSuccess runs. On failure, the error panel is
     * shown and then the caller's onFailure is called. Progress is passed straight through.
     */
    public void requestData(final RequestInfo r, final HttpRequestParams p,
                            final HttpCallback callback) {
        final PendingRequest pendingRequest = new PendingRequest();
        pendingRequest.setType(0);
        pendingRequest.setRequest(r);
        pendingRequest.setParams(p);
        pendingRequest.setCallback(callback);
        // Entries are equal by URL alone. A second request to a URL already pending therefore
        // keeps the first entry, with its type, params and callback.
        if (!pendingRequests.contains(pendingRequest)) {
            pendingRequests.add(pendingRequest);
        }
        showLoading();
        HttpFacade.getData(context, r, p, new HttpCallback(false) {
            @Override
            public void onProgress(long count) {
                callback.onProgress(count);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    handleResponse(pendingRequest, response);
                } finally {
                    // Inside a finally block, so the caller callback's last code is copied onto
                    // this wrapper even if handleResponse or the caller's onSuccess throws.
                    setLastCode(callback.getLastCode());
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                showError(error);
                callback.onFailure(statusCode, error);
            }
        });
    }

    /**
     * Same flow as requestData but keyed by an explicit URL. Failures only show the error panel
     * and are not passed to the caller's callback.
     */
    public void requestDataByUrl(final String url, final HttpRequestParams p,
                                 final HttpCallback callback) {
        final PendingRequest pendingRequest = new PendingRequest();
        pendingRequest.setType(0);
        // With the custom flag set, getUrl returns this URL, which both equality and retry use.
        // The RequestInfo stays null.
        pendingRequest.setUrlOverride(url);
        pendingRequest.setCustomUrl(true);
        pendingRequest.setParams(p);
        pendingRequest.setCallback(callback);
        if (!pendingRequests.contains(pendingRequest)) {
            pendingRequests.add(pendingRequest);
        }
        showLoading();
        HttpFacade.getDataByUrl(context, url, p, new HttpCallback(false) {
            @Override
            public void onProgress(long count) {
                callback.onProgress(count);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    handleResponse(pendingRequest, response);
                } finally {
                    setLastCode(callback.getLastCode());
                }

            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                showError(error);
            }
        });
    }

    /**
     * POST version of requestData, recorded as type 1. As in requestDataByUrl, failures only show
     * the error panel.
     */
    public void postData(final RequestInfo r, final HttpRequestParams p,
                         final HttpCallback callback) {
        final PendingRequest pendingRequest = new PendingRequest();
        pendingRequest.setType(1);
        pendingRequest.setRequest(r);
        pendingRequest.setParams(p);
        pendingRequest.setCallback(callback);
        if (!pendingRequests.contains(pendingRequest)) {
            pendingRequests.add(pendingRequest);
        }
        showLoading();
        HttpFacade.postData(context, r, p, new HttpCallback(false) {
            @Override
            public void onProgress(long count) {
                callback.onProgress(count);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    handleResponse(pendingRequest, response);
                } finally {
                    setLastCode(callback.getLastCode());
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                showError(error);
            }
        });
    }

    /**
     * 先post第一个请求，成功后再请求第二个，两个结果分别交给各自的callback
     */
    public void requestPairData(final RequestInfo r1, final RequestInfo r2, final HttpRequestParams p1,
                                final HttpRequestParams p2, final HttpCallback callback1,
                                final HttpCallback callback2) {
        // The second step is sent with HttpFacade.getData. callback1 receives the first response
        // only after that second call finishes, whether it succeeds or fails. callback2 gets its
        // response only when it parses with code 1 or 200, and no path calls either callback's
        // onFailure.
        final PendingRequest pendingRequest1 = new PendingRequest();
        final PendingRequest pendingRequest2 = new PendingRequest();
        pendingRequest1.setType(1);
        pendingRequest2.setType(3);
        pendingRequest1.setRequest(r1);
        pendingRequest2.setRequest(r2);
        pendingRequest1.setParams(p1);
        pendingRequest2.setParams(p2);
        pendingRequest1.setCallback(callback1);
        pendingRequest2.setCallback(callback2);
        // requestPair is only cleared when both steps succeed, so while it holds two entries, a
        // later pair with other URLs makes it longer and the reload button stops retrying it as a pair.
        if (!requestPair.contains(pendingRequest1)) {
            requestPair.add(pendingRequest1);
        }
        if (!requestPair.contains(pendingRequest2)) {
            requestPair.add(pendingRequest2);
        }
        showLoading();
        HttpFacade.postData(context, r1, p1, new HttpCallback(false) {
            @Override
            public void onSuccess(final String response) {
                // Removes any pending entry whose URL matches r1, so a single request to that URL
                // is no longer retried by reload.
                pendingRequests.remove(pendingRequest1);
                if (StringUtils.isEmpty(response)) {
                    showError(null);
                    return;
                }
                // 解析
                final BaseResponse baseResponse = GsonUtil.fromJson(response, BaseResponse.class);
                if (baseResponse == null) {
                    showMessage(context
                            .getString(R.string.error_str_default));
                    return;
                }
                // Same success codes as handleResponse; only then is the second step sent.
                if (baseResponse.getCode() == 1 || baseResponse.getCode() == 200) {
                    HttpFacade.getData(context, r2, p2, new HttpCallback(false) {
                        @Override
                        public void onSuccess(String secondResponse) {
                            // The panel is hidden and the pair cleared before the callbacks run,
                            // so a callback that starts a new request shows a fresh spinner.
                            hideLoading();
                            requestPair.clear();
                            pendingRequest1.getCallback().onSuccess(response);
                            pendingRequests.remove(pendingRequest2);
                            BaseResponse baseResponse = GsonUtil.fromJson(secondResponse,
                                                                          BaseResponse.class);
                            if (baseResponse != null) {
                                if (baseResponse.getCode() == 1 || baseResponse.getCode() == 200) {
                                    pendingRequest2.getCallback().onSuccess(secondResponse);
                                }
                            }
                            setLastCode(callback1.getLastCode());
                        }

                        @Override
                        public void onFailure(int statusCode, Throwable error) {
                            hideLoading();
                            // The first step's result is still delivered here. The pair stays
                            // recorded, because requestPair is cleared only on the success path.
                            pendingRequest1.getCallback().onSuccess(response);
                        }
                    });
                } else if (baseResponse.getCode() != -3) {
                    String msg = baseResponse.getMessage();
                    if (StringUtils.isEmpty(msg)) {
                        msg = context
                                .getString(R.string.error_str_default);
                    }
                    showMessage(msg);
                } else {
                    if (baseResponse.getCode() == -3) {
                        String unLoginMsg = baseResponse.getMessage();
                        if (TextUtils.isEmpty(unLoginMsg)) {
                            unLoginMsg = baseResponse.getErrorMessage();
                        }
                        if (TextUtils.isEmpty(unLoginMsg)) {
                            unLoginMsg = "\u767b\u5f55\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55";
                        }
                        showMessage(unLoginMsg);
                    }
                }
                // Runs after every parsed outcome, including right after the second step is sent.
                // The empty and unparsable paths return before reaching it.
                setLastCode(callback1.getLastCode());
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                showError(error);
            }
        });
    }

    /**
     * Removes the entry first, so a handled reply is not retried even if it is an error. Empty or
     * whitespace text shows the error panel. With intercept set, the panel is hidden and the raw
     * text is forwarded without parsing. Otherwise the code decides: 1 or 200 hides the panel and
     * forwards, -3 shows a login message, and any other code shows the server message, or the
     * default text when that is empty. Example: a parsed code of 500 with an empty message shows
     * error_str_default, leaves requestFail true and never calls the caller.
     */
    private void handleResponse(PendingRequest pendingRequest, String response) {
        pendingRequests.remove(pendingRequest);
        if (response == null || response.trim().equals("")) {
            showError(null);
        } else {
            if (intercept) {
                hideLoading();
                requestFail = false;
                pendingRequest.getCallback().onSuccess(response);
            } else {
                requestFail = true;
                BaseResponse baseResponse = GsonUtil.fromJson(response, BaseResponse.class);
                if (baseResponse == null) {
                    showMessage(context.getString(R.string.error_str_default));
                    return;
                }
                if (baseResponse.getCode() == 1 || baseResponse.getCode() == 200) {
                    requestFail = false;
                    hideLoading();
                    pendingRequest.getCallback().onSuccess(response);
                } else if (baseResponse.getCode() != -3) {
                    String msg = baseResponse.getMessage();
                    if (StringUtils.isEmpty(msg)) {
                        msg = context.getString(R.string.error_str_default);
                    }
                    showMessage(msg);
                } else {
                    if (baseResponse.getCode() == -3) {
                        String unLoginMsg = baseResponse.getMessage();
                        if (TextUtils.isEmpty(unLoginMsg)) {
                            unLoginMsg = baseResponse.getErrorMessage();
                        }
                        if (TextUtils.isEmpty(unLoginMsg)) {
                            unLoginMsg = "\u767b\u5f55\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55";
                        }
                        showMessage(unLoginMsg);
                    }
                }
            }
        }
    }

    /**
     * Always removes the extra message view. The panel is removed and nulled only while it is
     * visible, so a panel hidden some other way stays attached. The child view fields keep
     * pointing at the removed views until showLoading inflates new ones.
     */
    public void hideLoading() {
        if (extraMessageView != null) {
            removeView(extraMessageView);
            extraMessageView = null;
        }
        if (contentView != null && contentView.getVisibility() == View.VISIBLE) {
            stopLoading();
            contentView.setVisibility(View.GONE);
            removeView(contentView);
            contentView = null;
        }
    }

    public void setNoDataBgDrawable(final int resid) {
    }

    /**
     * Null until the panel is first built. A button set through setBtn_fresh is replaced the next
     * time the panel is inflated.
     */
    public Button getBtn_fresh() {
        return freshButton;
    }

    public void setBtn_fresh(Button btn_fresh) {
        this.freshButton = btn_fresh;
    }

    /**
     * When true, handleResponse forwards every non-empty reply to the caller without checking its
     * code.
     */
    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    public void setIsShowlv(boolean isShowlv) {
        this.showLoadingView = isShowlv;
    }

    /**
     * Null before the first showLoading and after hideLoading.
     */
    public View getView() {
        return contentView;
    }

    public TextView getTv_back() {
        return backView;
    }

    /**
     * Record of one request for replay. As an inner class, each instance holds a reference to its
     * LoadingLayout.
     */
    public class PendingRequest {
        private RequestInfo request;
        private HttpRequestParams params;
        private HttpCallback callback;

        private boolean useCustomUrl;
        private String urlOverride;

        private int type; // 0 get, 1 post, 3 配对请求中的第二个

        public RequestInfo getRequest() {
            return request;
        }

        public void setRequest(RequestInfo request) {
            this.request = request;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Needs a RequestInfo unless the custom URL flag is set, since request.getUrl() is read
         * otherwise.
         */
        public String getUrl() {
            if (useCustomUrl) {
                return urlOverride;
            } else {
                return request.getUrl();
            }
        }

        public void setUrlOverride(String urlOverride) {
            this.urlOverride = urlOverride;
        }

        public HttpRequestParams getParams() {
            return params;
        }

        public void setParams(HttpRequestParams params) {
            this.params = params;
        }

        public HttpCallback getCallback() {
            return callback;
        }

        public void setCallback(HttpCallback callback) {
            this.callback = callback;
        }

        public void setCustomUrl(boolean useCustomUrl) {
            this.useCustomUrl = useCustomUrl;
        }

        /**
         * Compares only the URL, ignoring type, params and callback, so a GET and a POST to one
         * URL count as the same request. hashCode uses the same URL and so stays consistent with
         * it.
         */
        @Override
        public boolean equals(Object o) {
            if (o == null || getClass() != o.getClass())
                return false;
            PendingRequest p = (PendingRequest) o;
            if (getUrl().equals(p.getUrl()))
                return true;
            return false;
        }

        @Override
        public int hashCode() {
            int result = getUrl() != null ? getUrl().hashCode() : 0;
            return result;
        }
    }

}
