/*
 * Reads the stored install channel from PreferenceStore and turns a missing value into an empty
 * string, so callers never get null.
 */
package com.lanvelor.mobiletour.base.foundation.utils.comm;

import android.content.Context;

/**
 * The install channel that AppInitializer reads from the package and stores under "appChannel".
 */
public class ChannelUtil {

    public static String getChannel(Context context) {
        String channel = PreferenceStore.getString(context, "appChannel");
        return channel == null ? "" : channel;
    }
}
