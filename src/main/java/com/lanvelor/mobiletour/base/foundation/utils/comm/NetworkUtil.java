/*
 * Answers connectivity questions from the active network's NetworkInfo. Every check fetches it
 * again through activeInfo and treats a missing ConnectivityManager or no active network as not
 * connected. getNetworkType combines the Wi-Fi and mobile checks into one label.
 */
package com.lanvelor.mobiletour.base.foundation.utils.comm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    private static NetworkInfo activeInfo(Context context) {
        // Takes the service from the application context, so an activity passed in is not used for
        // the lookup.
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** "WIFI", "MOBILE" or "NONE". */
    public static String getNetworkType(Context context) {
        if (isWifiConnected(context)) {
            return "WIFI";
        }
        // A connection of any other type, such as Ethernet, is also reported as "NONE".
        return isMobileNetwork(context) ? "MOBILE" : "NONE";
    }
}
