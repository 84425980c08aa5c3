/*
 * Static helpers for unit conversion, display size, device and build facts, storage, location,
 * packages, hashing, process names and web scripts. Methods that take no Context read either the
 * system Resources or the context that AppHolder holds, so they depend on AppHolder having one.
 * None of the helpers keeps state of its own.
 */
package com.lanvelor.mobiletour.base.foundation.utils.comm;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.LocationManager;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.lanvelor.mobiletour.base.foundation.AppHolder;
import com.lanvelor.mobiletour.base.foundation.network.DeviceInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Screen sizes, device and app facts, and small helpers used across the app.
 */
public class SystemUtil {

    public static int dpToPx(int dp) {
        // Uses the system Resources, not an app context: 20 dp at density 3.0 gives 60 px, and
        // rounding turns 1 dp at density 1.5 into 2 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int floatDpToPx(Context context, float dp) {
        // The same conversion against the context's resources, keeping fractional dp: 0.5 dp at
        // density 3.0 gives Math.round(1.5), which is 2 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dipToPxWithContext(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static float pxToDp(float px) {
        // The inverse of dpToPx, without rounding: 45 px at density 3.0 gives 15.0 dp.
        return px / Resources.getSystem().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        // Comes from the context's display metrics, which can leave out system decorations;
        // getActivityScreenHeight reads the real display instead.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Height of the activity's window (the real display height). */
    public static int getActivityScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics includes the system bars, so this can be larger than getScreenHeight.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    public static int getVersionCode() {
        try {
            // DeviceInfo returns the code as a string; a null or non-integer value makes parseInt
            // throw, and the method falls back to 0.
            return Integer.parseInt(DeviceInfo.getVersionCode(AppHolder.getInstance().getContext()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        // Hiding needs the focused view's window token, so nothing is hidden when no view has
        // focus.
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Whether the app is a debuggable build. */
    public static boolean isDebuggable() {
        Context context = AppHolder.getInstance().getContext();
        // Tests FLAG_DEBUGGABLE in the app's own flags; returns false while AppHolder has no
        // context.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Root of the external storage, or null when it is not mounted. */
    public static File getExternalStoragePath() {
        // Any state other than mounted, read-only mounting included, gives null, so callers must
        // handle it.
        return isExternalStorageAvailable() ? Environment.getExternalStorageDirectory() : null;
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // False when the location service is missing or the GPS provider is off; it says nothing
        // about permission or a current fix.
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Called only for its exception: NameNotFoundException means the package is absent or
            // not visible to this app.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String md5(String text) {
        try {
            // Hashes the UTF-8 bytes; each of the 16 digest bytes is masked to 0..255 and printed
            // as two lowercase hex digits, which gives 32 characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required algorithm on the Java platform, so this empty fallback is not
            // reached in normal use.
            return "";
        }
    }

    /** The name of the process with this pid, from /proc, or null. */
    public static String readProcessName(int pid) {
        // The cmdline file holds the command line with NUL-separated arguments, and the first
        // argument is the process name.
        try (FileInputStream in = new FileInputStream("/proc/" + pid + "/cmdline")) {
            // There is a single read of up to 256 bytes, so a longer name is cut there.
            byte[] buffer = new byte[256];
            int n = in.read(buffer);
            int end = 0;
            // Scans to the first NUL. For an empty file read returns -1, the loop never runs, end
            // stays 0, and the result is null.
            while (end < n && buffer[end] != 0) {
                end++;
            }
            return end > 0 ? new String(buffer, 0, end, StandardCharsets.UTF_8).trim() : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** Runs a "javascript:..." script in the page, on the WebView's thread. */
    public static void runScript(final WebView webView, final String script) {
        if (webView == null) {
            return;
        }
        // post queues the call on the view's thread, so this can be called from any thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                // evaluateJavascript takes bare script, so the 11-character "javascript:" prefix
                // is dropped; the null callback means any return value is ignored.
                webView.evaluateJavascript(script.startsWith("javascript:") ? script.substring(11) : script, null);
            }
        });
    }

    public static void setLayoutInScreen(PopupWindow popupWindow, boolean enabled) {
        // Passes the flag straight through to PopupWindow, which then lays the popup out against
        // the whole screen when it is enabled.
        popupWindow.setLayoutInScreenEnabled(enabled);
    }
}
