// Stands in for the Youzan shop SDK's entry point (com.youzan.androidsdk.YouzanSDK): init, login sync and logout.
package com.youzan.androidsdk;

import android.content.Context;
import android.webkit.CookieManager;

import com.youzan.androidsdk.basic.YouzanBasicSDKAdapter;

public final class YouzanSDK {
    private static String clientId;
    private static YouzanToken token;

    private YouzanSDK() {
    }

    public static synchronized void init(Context context, String clientId, YouzanBasicSDKAdapter adapter) {
        YouzanSDK.clientId = clientId;
    }

    public static synchronized boolean isReady() {
        return clientId != null;
    }

    /** The shop's login for every browser opened after this call. */
    public static synchronized void sync(Context context, YouzanToken token) {
        YouzanSDK.token = token;
    }

    public static synchronized YouzanToken getToken() {
        return token;
    }

    public static synchronized void userLogout(Context context) {
        token = null;
        CookieManager.getInstance().removeAllCookies(null);
    }
}
