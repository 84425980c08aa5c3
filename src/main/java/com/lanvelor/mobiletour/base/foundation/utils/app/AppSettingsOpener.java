/*
 * Opens this app's details page in the system settings, using ACTION_APPLICATION_DETAILS_SETTINGS
 * and a package: URI for the activity's package.
 */
package com.lanvelor.mobiletour.base.foundation.utils.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

/**
 * 打开本应用的系统设置页（权限等）；传入 fragment 时从 fragment 打开。
 */
public class AppSettingsOpener {

    public static void openAppSetting(Activity activity, Fragment fragment) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        // The activity is needed for the package name even when a fragment is given; only the
        // start goes through the fragment.
        if (fragment != null) {
            fragment.startActivity(intent);
        } else {
            activity.startActivity(intent);
        }
    }
}
