/*
 * Hosts a YouzanBrowser web view that loads the URL passed in the "url" intent extra, with a top
 * progress bar, an error panel with a retry button, and the page title shown in a custom action
 * bar. onCreate initialises the SDK, inflates the layout, reads the extra, builds the views and
 * then configures and loads the browser, in that order. When the page raises an auth event, the
 * activity either asks YouZanTokenSync for a token or opens a login screen for a result; the sync
 * then calls syncToken or syncFailed. Geolocation prompts are parked in geoOrigin and geoCallback
 * until the runtime permission result arrives.
 */
package react.com.youzan;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;

import com.lanvelor.mobiletour.base.app.LvmmBaseActivity;
import com.lanvelor.mobiletour.base.foundation.bean.LoginCallbackBean;
import com.lanvelor.mobiletour.base.foundation.utils.comm.AvoidOnResult;
import com.lanvelor.mobiletour.base.foundation.utils.comm.LiveDataBus;
import com.lanvelor.mobiletour.base.foundation.utils.comm.NetworkUtil;
import com.lanvelor.mobiletour.base.foundation.utils.comm.StringUtils;
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil;
import com.lanvelor.mobiletour.base.foundation.utils.comm.UserSession;
import com.lanvelor.mobiletour.base.foundation.utils.logutils.AppLogger;
import com.lanvelor.mobiletour.base.foundation.utils.logutils.ToastUtils;
import com.lanvelor.mobiletour.base.foundation.widget.toolbar.ActionBarView;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.basic.YouzanBasicSDKAdapter;
import com.youzan.androidsdk.basic.YouzanBrowser;
import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdk.event.AbsPaymentFinishedEvent;
import com.youzan.androidsdk.event.AbsShareEvent;
import com.youzan.androidsdk.model.goods.GoodsShareModel;
import com.youzan.androidsdk.model.trade.TradePayFinishedModel;

import java.io.InputStream;

import react.com.webview.hybrid.utils.WebCacheManager;

@SuppressLint("JavascriptInterface")
public class YouZanActivity extends LvmmBaseActivity {
    /**
     * Same object as this, kept so anonymous listeners and the inner clients can pass the activity
     * around; getSupportBar returns null until onCreate sets it.
     */
    private Activity activity;
    private ActionBarView actionBarView;
    private ProgressBar loadingProgress;
    private View errorView;
    private ImageView animImage;
    private ObjectAnimator rotateAnimator;
    private View loadingLayout;
    private View bottomLayout;

    private String url;
    private YouzanBrowser browser;
    private YouZanTokenSync tokenSync;
    private WebChromeClient chromeClient = new YouZanChromeClient();
    private WebViewClient webClient = new YouZanWebClient();
    /**
     * Pending geolocation request, set only while the location permission dialog is open and
     * cleared again by invokeGeoCallback.
     */
    private String geoOrigin;
    private GeolocationPermissions.Callback geoCallback;

    /**
     * Only ever set to true in this class, by a failed load or by a finished load without network;
     * once true, the back key finishes the activity when there is no web history.
     */
    public boolean loadFailed = false;

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化 YouZanSDK
        YouzanSDK.init(this, "YOUR_YOUZAN_CLIENT_ID" , new YouzanBasicSDKAdapter());
        // The layout has to be inflated before initViews and initWebView look up their views by
        // id.
        setContentView(R.layout.activity_you_zan);

        // The sync object keeps this activity so it can deliver syncToken or syncFailed when its
        // request completes.
        tokenSync = new YouZanTokenSync(this);
        activity = this;

        // url must be read before initViews, which shows the error panel when it is empty, and
        // before initWebView, which loads it.
        readUrlExtra();

        initViews();

        initWebView();
    }


    private void readUrlExtra() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        actionBarView = new ActionBarView(this, true);
        actionBarView.getBar_icon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.bar_icon) {
                    SystemUtil.hideKeyboard(activity);
                    // Back icon steps through web history first and leaves the screen only from
                    // the first page; browser is assigned later in onCreate, so this relies on
                    // clicks arriving after onCreate has finished.
                    if (browser.pageCanGoBack()) {
                        browser.pageGoBack();
                    } else {
                        onBackPressed();
                    }
                }
            }
        });

        // INVISIBLE rather than GONE keeps the empty menu slot's space in the bar.
        actionBarView.getBar_menu_one().setVisibility(View.INVISIBLE);

        loadingProgress = (ProgressBar) findViewById(R.id.topLoadingProcess);

        errorView = findViewById(R.id.web_error);

        animImage = findViewById(R.id.anim_img);
        // Rotates from 0 to 359 degrees in 1.5 s with a linear rate and infinite repeats, so the
        // loop has no visible jump between the last and first frame.
        rotateAnimator = ObjectAnimator.ofFloat(animImage, "rotation", new float[]{0.0F, 359.0F});
        rotateAnimator.setDuration(1500L);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());

        bottomLayout = (RelativeLayout) findViewById(R.id.web_buttom);
        loadingLayout = bottomLayout.findViewById(R.id.layout_loading);
        loadingLayout.setBackgroundColor(getResources().getColor(R.color.color_f8f8f8));
        loadingLayout.setVisibility(View.GONE);

        ImageView imgFinish = (ImageView) findViewById(R.id.img_finish);
        TextView tvContext = (TextView) findViewById(R.id.tv_context);
        TextView tvNotice = (TextView) findViewById(R.id.tv_notice);
        // A null or empty url leaves nothing to load, so the error panel is shown with only the
        // context text, hiding the finish image and the notice.
        if (StringUtils.isEmpty(url)) {
            errorView.setVisibility(View.VISIBLE);
            imgFinish.setVisibility(View.GONE);
            tvContext.setVisibility(View.VISIBLE);
            tvNotice.setVisibility(View.GONE);
        } else {
            errorView.setVisibility(View.GONE);
        }

        Button btnReload = errorView.findViewById(R.id.retry);
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadPage();
            }
        });
    }

    /**
     * Returns null until activity is set in onCreate; updateTitle uses this as a guard.
     */
    private ActionBar getSupportBar() {
        if (activity == null) {
            return null;
        }
        return ((LvmmBaseActivity) activity).getSupportActionBar();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView() {
        browser = (YouzanBrowser) findViewById(R.id.view_you_zan);
        browser.setBackgroundColor(Color.parseColor("#00000000"));
        browser.setBackgroundResource(R.drawable.efeff7_bg);
        browser.setWebChromeClient(chromeClient);
        browser.setWebViewClient(webClient);
        // Drops any JavaScript interfaces registered under these names, so page scripts cannot
        // call objects exposed there.
        browser.removeJavascriptInterface("searchBoxJavaBridge_");
        browser.removeJavascriptInterface("accessibility");
        browser.removeJavascriptInterface("accessibilityTraversal");

        // On KitKat and later, remote debugging follows whether the app is debuggable and the view
        // draws on a hardware layer; older versions fall back to a software layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(SystemUtil.isDebuggable());
            browser.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            browser.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Settings and event subscriptions are applied before loadUrl so they already hold for the
        // first page.
        configWebSettings();

        subscribeEvents();

        loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumeTimers and pauseTimers act on every WebView in the process, not only this one, so
        // each pause here has to be matched by a resume.
        browser.resumeTimers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        browser.pauseTimers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // browser is nulled after destroy so syncToken and syncFailed, which may arrive from a
        // late network callback, return early instead of touching a dead view.
        browser.destroy();
        browser = null;
    }

    public void configWebSettings() {
        WebSettings webSettings = browser.getSettings();
        // A fixed zoom of 100 keeps page text from scaling with the system font size.
        webSettings.setTextZoom(100);
        // Pages loaded from file URLs may not read other file URLs or content from other origins.
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // HTTPS pages are not allowed to load resources over HTTP.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    /**
     * Registers three handlers on the browser: authentication, sharing and payment completion.
     */
    private void subscribeEvents() {
        browser.subscribe(new AbsAuthEvent() {
            @Override // com.youzan.androidsdk.event.AbsAuthEvent
            public void call(Context context, boolean needLogin) {
                AppLogger.logDebug("YouZan handleAbsAuthEven   needLogin..." + needLogin);
                if (UserSession.isLoggedIn(context)) {
                    requestToken();
                } else if (needLogin) {
                    try {
                        // The login activity is resolved by name at run time; if the class is
                        // absent, the exception is only printed and no login screen opens.
                        Intent intent = new Intent(YouZanActivity.this, Class.forName("react.com.login.activity.LoginActivity"));
                        Bundle bundle = new Bundle();
                        bundle.putString("registryEntry", "youzan");
                        intent.putExtra("bundle", bundle);
                        AvoidOnResult avoidOnResult = new AvoidOnResult(YouZanActivity.this);
                        avoidOnResult.startForResult(intent, 10, (requestCode, resultCode, data) -> onLoginResult(requestCode, resultCode, data));
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Runs whatever the result code is, so a cancelled login still posts the login-state
            // event and requests a token.
            private void onLoginResult(int requestCode, int resultCode, Intent data) {
                LiveDataBus.Companion.getChannel("LoginState")
                        .setValue(new LoginCallbackBean(-1, ""));
                requestToken();
            }
        });

        browser.subscribe(new AbsShareEvent() {
            @Override // com.youzan.androidsdk.event.AbsShareEvent
            public void call(Context context, GoodsShareModel model) {
                // Share text is the description, a space, then the link; a description "Mug" with
                // link L becomes "Mug L", and the title goes into the subject.
                String s1 = model.getDesc() + " " + model.getLink();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, s1);
                intent.putExtra(Intent.EXTRA_SUBJECT, model.getTitle());
                // NEW_TASK lets the share chooser start from the context handed in by the SDK
                // event.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setType("text/plain");
                startActivity(intent);
            }

        });

        browser.subscribe(new AbsPaymentFinishedEvent() {
            @Override // com.youzan.androidsdk.event.AbsPaymentFinishedEvent
            public void call(Context context, TradePayFinishedModel model) {

            }

        });

    }

    /**
     * Offline, this does nothing and the error panel stays; otherwise it reloads and hides the
     * error panel before the new load reports back.
     */
    private void reloadPage() {
        boolean hasNetwork = NetworkUtil.isNetworkConnected(this);
        if (!hasNetwork) {
            return;
        }
        browser.reload();
        showContent();
    }

    /**
     * Inverse of showError: the error panel is hidden and the bottom layout shown.
     */
    public void showContent() {
        errorView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    private void requestToken() {
        tokenSync.fetchToken();
    }

    private void resetPageState() {
    }

    private void onPageDone() {
    }

    /**
     * Called by YouZanTokenSync on success; the token is synced both into the SDK with the
     * application context and into this browser.
     */
    public void syncToken(String cookieKey, String cookieValue) {
        if (browser == null) {
            return;
        }
        AppLogger.logDebug("YouZanSyncToken  cookieKey..." + cookieKey);
        YouzanToken youzanToken = new YouzanToken();
        youzanToken.setCookieKey(cookieKey);
        youzanToken.setCookieValue(cookieValue);
        YouzanSDK.sync(getApplicationContext(), youzanToken);
        browser.sync(youzanToken);
    }

    /**
     * Called by YouZanTokenSync on any failure so the browser is told that no session is
     * available.
     */
    public void syncFailed() {
        if (browser == null) {
            return;
        }
        AppLogger.logDebug("YouZan syncFailed ");
        browser.syncNot();
    }

    private void loadUrl(String url) {
        browser.loadUrl(url);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 2 is the one used by the geolocation prompt; an empty grantResults, which happens
        // when the request is interrupted, counts as a denial.
        switch (requestCode) {
            case 2:
                if ((grantResults.length <= 0)
                        || (grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
                    ToastUtils.showSuccessToast(activity, "获取定位权限失败");
                    invokeGeoCallback(false);
                } else {
                    invokeGeoCallback(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The last argument false means the decision is not remembered by the WebView; clearing the
     * pending state makes a later result with code 2 a no-op.
     */
    private void invokeGeoCallback(boolean allow) {
        if (geoCallback != null) {
            geoCallback.invoke(geoOrigin, allow, false);
        }
        geoCallback = null;
        geoOrigin = null;
    }

    public void updateTitle(String title) {
        // The title is only written once both the custom bar view and the support action bar
        // exist.
        if (null != actionBarView && null != getSupportBar()) {
            actionBarView.getBar_titleSpace().setText(title);
        }
    }

    /**
     * The bottom layout is hidden along with showing the error panel, and showContent restores it.
     */
    private void showError() {
        errorView.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
    }

    private void showLoading(boolean isShow) {
        // Drives the window's indeterminate progress indicator, separate from the top progress bar
        // handled in onProgress.
        setProgressBarIndeterminateVisibility(isShow);
    }

    private void onProgress(int newProgress) {
        // At 100 the top bar is hidden; below that it is revealed if needed and set, so a progress
        // of 40 shows the bar filled to 40.
        if (newProgress == 100) {
            onPageDone();
            loadingProgress.setVisibility(View.GONE);
        } else {
            if (loadingProgress.getVisibility() == View.GONE) {
                loadingProgress.setVisibility(View.VISIBLE);
            }
            loadingProgress.setProgress(newProgress);
        }
    }

    @Override
    public void onBackPressed() {
        // Relies on pageGoBack's boolean: only when it reports no step back does the default
        // behaviour finish the activity.
        if (!browser.pageGoBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 17 is handled here; it posts the login-state event and requests a
        // token, like onLoginResult.
        if (requestCode == 17) {
            LiveDataBus.Companion.getChannel("LoginState")
                    .setValue(new LoginCallbackBean(-1, ""));
            requestToken();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed: it steps back in history, finishes the activity if the
        // load failed, or otherwise defers to onBackPressed; other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (browser.pageCanGoBack()) {
                browser.pageGoBack();
                return true;
            } else if (loadFailed) {
                finish();
                return true;
            } else {
                onBackPressed();
                return true;
            }
        }
        return false;
    }

    private class YouZanChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            onProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // Tells the WebView right away that the custom view is hidden, so full-screen views
            // are dismissed as soon as they are offered.
            callback.onCustomViewHidden();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            // Below Android M, or once coarse location is granted, the origin is allowed at once;
            // otherwise the request is stored and answered in onRequestPermissionsResult under
            // code 2.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(YouZanActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    geoOrigin = origin;
                    geoCallback = callback;
                    ActivityCompat.requestPermissions(YouZanActivity.this,
                            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
                    return;
                }
            }
            callback.invoke(origin, true, false);
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            // Empty titles are ignored, so the bar keeps the last non-empty title.
            if (StringUtils.isEmpty(title)) {
                return;
            }
            super.onReceivedTitle(webView, title);
            updateTitle(title);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Forwards page console output to the app log at info level.
            AppLogger.logInfo(consoleMessage.message());
            return super.onConsoleMessage(consoleMessage);
        }
    }

    private class YouZanWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            resetPageState();
            showLoading(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The network is checked after every finish because a page can report finished while
            // offline; in that case the error panel replaces the content.
            if (!NetworkUtil.isNetworkConnected(activity)) {
                loadFailed = true;
                showError();
            }
            onPageDone();
            showLoading(false);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Here url is the activity's url field, not a parameter. An error on that URL, or with
            // no URL, and a non-negative code shows the error and ends loading; any negative code,
            // such as -2 for a failed host lookup on a subresource, shows the error but leaves the
            // loading state to onPageFinished.
            if ((StringUtils.isEmpty(failingUrl) || failingUrl.equals(url)) && errorCode >= 0) {
                loadFailed = true;
                showError();
                onPageDone();
                showLoading(false);
                return;
            }
            if (errorCode < 0) {
                loadFailed = true;
                showError();
            }

        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse webResourceResponse = null;
            // A cached stream is served with the MIME type derived from the URL and UTF-8
            // encoding; without one, the default returns null and the WebView goes to the network.
            InputStream stream = WebCacheManager.Companion.getCachedStream(view.getContext(), url);
            if (stream != null) {
                webResourceResponse = new WebResourceResponse(
                        WebCacheManager.Companion.getMimeType(url), "UTF-8", stream);
            } else {
                webResourceResponse = super.shouldInterceptRequest(view, url);
            }
            return webResourceResponse;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load rather than proceeding.
            handler.cancel();
        }
    }


}
