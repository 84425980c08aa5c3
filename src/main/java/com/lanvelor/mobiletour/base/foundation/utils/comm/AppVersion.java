/*
 * Reads the version name from DeviceInfo and, on request, cuts it down to its leading digits and
 * dots.
 */
package com.lanvelor.mobiletour.base.foundation.utils.comm;

import android.content.Context;

import com.lanvelor.mobiletour.base.foundation.network.DeviceInfo;

public class AppVersion {

    /**
     * The app's version name; with pure set, only its leading numeric part (e.g. "3.2.1" of
     * "3.2.1-debug"), as the server compares versions.
     */
    public static String getVersionName(Context context, boolean pure) {
        String name = DeviceInfo.getVersionName(context);
        if (pure) {
            int end = 0;
            // Stops at the first other character: "3.2.1-debug" ends at index 5, and a name that
            // starts with a letter yields an empty string.
            while (end < name.length() && (Character.isDigit(name.charAt(end)) || name.charAt(end) == '.')) {
                end++;
            }
            return name.substring(0, end);
        }
        return name;
    }
}
