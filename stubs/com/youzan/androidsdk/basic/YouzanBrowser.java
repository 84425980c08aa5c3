// Stands in for the Youzan shop SDK's browser: a WebView whose shop page raises auth, share and payment-finished events through a JS bridge.
package com.youzan.androidsdk.basic;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdk.event.AbsPaymentFinishedEvent;
import com.youzan.androidsdk.event.AbsShareEvent;
import com.youzan.androidsdk.model.goods.GoodsShareModel;
import com.youzan.androidsdk.model.trade.TradePayFinishedModel;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class YouzanBrowser extends WebView {
    private final List<Object> events = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public YouzanBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(new Bridge(), "YouzanShop");
    }

    public void subscribe(Object event) {
        events.add(event);
    }

    /** Signs the shop page in with the token: its cookie for the page's host, then a reload. */
    public void sync(YouzanToken token) {
        String url = getUrl();
        if (token == null || url == null) {
            return;
        }
        CookieManager.getInstance().setCookie(url, token.getCookieKey() + "=" + token.getCookieValue());
        reload();
    }

    /** The app has no shop login for this user: the page goes on as a guest. */
    public void syncNot() {
    }

    public boolean pageCanGoBack() {
        return canGoBack();
    }

    public boolean pageGoBack() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    @Override
    public void loadUrl(String url) {
        YouzanToken token = YouzanSDK.getToken();
        if (token != null && url != null && Uri.parse(url).getHost() != null) {
            CookieManager.getInstance().setCookie(url, token.getCookieKey() + "=" + token.getCookieValue());
        }
        super.loadUrl(url);
    }

    /** What the shop page calls: YouzanShop.post(type, json) with type auth, share or paymentFinished. */
    public final class Bridge {
        @JavascriptInterface
        public void post(final String type, final String json) {
            main.post(() -> dispatch(type, json));
        }
    }

    void dispatch(String type, String json) {
        JSONObject data;
        try {
            data = new JSONObject(json == null || json.isEmpty() ? "{}" : json);
        } catch (Exception e) {
            data = new JSONObject();
        }
        for (Object event : new ArrayList<>(events)) {
            if ("auth".equals(type) && event instanceof AbsAuthEvent) {
                ((AbsAuthEvent) event).call(getContext(), data.optBoolean("needLogin", true));
            } else if ("share".equals(type) && event instanceof AbsShareEvent) {
                ((AbsShareEvent) event).call(getContext(), new GoodsShareModel(
                        data.optString("title"), data.optString("desc"), data.optString("link")));
            } else if ("paymentFinished".equals(type) && event instanceof AbsPaymentFinishedEvent) {
                ((AbsPaymentFinishedEvent) event).call(getContext(), new TradePayFinishedModel(data.optString("tid")));
            }
        }
    }
}
