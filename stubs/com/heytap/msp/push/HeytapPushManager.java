// Stand-in for the OPPO (Heytap) push SDK's HeytapPushManager: push is supported on OPPO-family devices, where register hands out a register id.
package com.heytap.msp.push;

import android.content.Context;
import android.os.Build;

import java.util.Locale;
import java.util.UUID;

public class HeytapPushManager {
    private static Context context;
    private static String registerId;
    private static boolean notificationPermissionRequested;

    public static void init(Context ctx, boolean debug) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static boolean isSupportPush() {
        String brand = (Build.BRAND + " " + Build.MANUFACTURER).toLowerCase(Locale.ROOT);
        return context != null && (brand.contains("oppo") || brand.contains("oneplus") || brand.contains("realme"));
    }

    public static void register(Context ctx, String appKey, String appSecret) {
        if (context == null) init(ctx, false);
        if (isSupportPush() && appKey != null && !appKey.isEmpty() && appSecret != null && !appSecret.isEmpty()
                && registerId == null) {
            registerId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public static String getRegisterID() {
        return registerId;
    }

    public static void requestNotificationPermission() {
        // Only sets a flag here; the Heytap SDK asks the user for notification permission.
        notificationPermissionRequested = true;
    }
}
