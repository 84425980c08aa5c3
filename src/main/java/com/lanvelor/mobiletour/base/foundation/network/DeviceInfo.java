/*
 * Collects device and app identity strings for HTTP requests: a persistent device code, a
 * user-agent line, version name and code, OS release, first channel, login token, and a query
 * string joined from a map. The device code is cached in a static field and looked up in order
 * from that field, two preference keys and a property store. Only when all of these are empty is
 * it derived as the MD5 of the build fingerprint, the ANDROID_ID and the firmware build time, then
 * written back to both stores. The getters that check for emptiness return an empty string rather
 * than null.
 */
package com.lanvelor.mobiletour.base.foundation.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lanvelor.mobiletour.base.R;
import com.lanvelor.mobiletour.base.foundation.utils.comm.ChannelUtil;
import com.lanvelor.mobiletour.base.foundation.utils.comm.PreferenceStore;
import com.lanvelor.mobiletour.base.foundation.utils.comm.PropertyStore;
import com.lanvelor.mobiletour.base.foundation.utils.comm.StringUtils;
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil;
import com.lanvelor.mobiletour.base.foundation.utils.comm.UserSession;
import com.lanvelor.mobiletour.base.foundation.utils.logutils.AppLogger;
import com.alsaria.android.http.HttpClient;

import java.util.Map;

public final class DeviceInfo {
    /**
     * Returns the first non-empty id in the lookup chain. The "uuid" preference key is read but
     * never written here; "unique_id" is written to both preferences and the property store. A
     * value found only in the property store is copied into preferences so the next cold lookup
     * stops earlier.
     */
    @SuppressLint("MissingPermission")
    public static String getUuid(Context context) {
        String uuid = null;
        // After the first successful call in a process, the cached value is returned without
        // touching storage, even if the stored value later changes.
        if (!StringUtils.isEmpty(DeviceInfo.uuid)) {
            return DeviceInfo.uuid;
        }
        // APP对应的设备 ID
        uuid = PreferenceStore.getString(context, "uuid");
        if (!TextUtils.isEmpty(uuid)) {
            // The assignment inside return fills the static cache and returns the value in one
            // step.
            return DeviceInfo.uuid = uuid;
        }
        uuid = PreferenceStore.getString(context, "unique_id");
        if (!TextUtils.isEmpty(uuid)) {
            return DeviceInfo.uuid = uuid;
        }
        uuid = PropertyStore.instance.readProperty(context, "unique_id");
        if (!TextUtils.isEmpty(uuid)) {
            PreferenceStore.putString(context, "unique_id", uuid);
            return DeviceInfo.uuid = uuid;
        }
        // Nothing was stored, so a seed string is built from build and system values; parts that
        // are empty or equal to placeholder strings are skipped so they don't feed the hash.
        StringBuilder stringBuilder = new StringBuilder();
        // 设备指纹
        String fingerprint = android.os.Build.FINGERPRINT;
        AppLogger.logInfo("设备指纹：" + fingerprint);
        appendValidParts(stringBuilder, fingerprint);
        // ANDROID_ID，排除已知的重复值
        String ANDROID_ID = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
        // The literal is excluded as the comment above says; a null ANDROID_ID passes this check
        // but is then dropped by isValidPart.
        if (!"9774d56d682e549c".equals(ANDROID_ID)) {
            appendValidParts(stringBuilder, ANDROID_ID);
        }
        // 固件构建时间
        long development_time = android.os.Build.TIME;
        AppLogger.logInfo("固件日期：" + development_time);
        // A build time of zero or less is left out; a positive one is appended as decimal digits,
        // e.g. 123456 appends "123456".
        if (development_time > 0) {
            stringBuilder.append(development_time);
        }
        // The MD5 of the joined parts becomes the id and is saved to both stores, so later lookups
        // return it without rebuilding.
        DeviceInfo.uuid = SystemUtil.md5(stringBuilder.toString());
        PreferenceStore.putString(context, "unique_id", DeviceInfo.uuid);
        PropertyStore.instance.writeProperty(context, "unique_id", DeviceInfo.uuid);
        AppLogger.logInfo("生成的设备码：" + DeviceInfo.uuid);
        return DeviceInfo.uuid;
    }

    /**
     * Process-wide cache of the device id, filled only by getUuid and null until its first call.
     */
    private static String uuid;

    private static void appendValidParts(StringBuilder stringBuilder, String... parts) {
        for (String str : parts) {
            if (isValidPart(str)) {
                stringBuilder.append(str);
            }
        }
    }

    /**
     * A part counts only if it is non-empty and not exactly equal to either placeholder string.
     */
    private static boolean isValidPart(String strPart) {
        return !TextUtils.isEmpty(strPart) &&
                !"unknown".equals(strPart) &&
                !"0000000000000".equals(strPart);
    }

    /**
     * Produces "<first_channel>_<channel> KC/<versionName> (<model>; Android OS <release>;
     * <network> ;<title>/<content>)", with the model and release URL-encoded before insertion.
     */
    public static String buildUserAgent(Context context) {
        String ID = context.getString(R.string.first_channel) + "_" + ChannelUtil
                .getChannel(context);
        String appVersion = "KC/" + getVersionName(context);
        String model = HttpClient.urlEncode(android.os.Build.MODEL);
        String osVersion = HttpClient.urlEncode(Build.VERSION.RELEASE);
        String networkType = getNetworkType(context);
        return String.format("%s %s (%s; Android OS %s; %s ;%s)", ID, appVersion, model, osVersion, networkType, context.getString(R.string.user_agent_title) + "/" + context.getString(R.string.user_agent_content));
    }

    /**
     * Starts from "WIFI" and keeps it when the connectivity service is missing or the active
     * network is connected, of any kind. Otherwise it returns the telephony network operator
     * string, or still "WIFI" if the telephony service is absent.
     */
    private static String getNetworkType(Context context) {
        NetworkInfo.State state = null;
        String networkType = "WIFI";
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService
                (Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return networkType;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null) {
            state = info.getState();
        }
        if (NetworkInfo.State.CONNECTED != state) {
            TelephonyManager mTelephonyManager = null;
            mTelephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context
                    .TELEPHONY_SERVICE);
            if (mTelephonyManager != null) {
                networkType = mTelephonyManager.getNetworkOperator();
            }
        }
        return networkType;
    }

    public static String getFirstChannel(Context context) {
        String first = context.getResources().getString(R.string.first_channel);
        if (TextUtils.isEmpty(first)) {
            return "";
        } else {
            return first;
        }
    }

    /**
     * Returns the package versionCode as decimal text, or an empty string if the package lookup
     * throws.
     */
    public static String getVersionCode(Context context) {
        String versionCode = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = String.valueOf(info.versionCode);
            if (TextUtils.isEmpty(versionCode)) {
                return "";
            }
            return versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getOsVersion() {
        String os = Build.VERSION.RELEASE;

        if (TextUtils.isEmpty(os)) {
            return "";
        }

        return os;
    }

    /**
     * Returns versionName, or an empty string when it is null or empty or when the package lookup
     * throws.
     */
    public static String getVersionName(Context context) {
        String versionCode = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionName;
            if (TextUtils.isEmpty(versionCode)) {
                return "";
            }
            return versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getToken(Context context) {
        String token = UserSession.getToken(context);
        if (TextUtils.isEmpty(token)) {
            return "";
        }
        return token;
    }

    /**
     * Joins entries as key=value with "&" in the map's iteration order and without URL-encoding;
     * e.g. a=1 then b=2 gives "a=1&b=2". A null value appears as the text "null". A null or empty
     * map gives "".
     */
    public static String mapToQuery(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append("&");
            }
            builder.append(entry.getKey());
            builder.append("=");
            builder.append(entry.getValue());
        }
        return builder.toString();
    }
}
