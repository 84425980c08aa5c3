// Stands in for Umeng analytics (com.umeng.analytics, not served): plain stand-in that logs the events and sends nothing.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

    public enum PageMode {
        AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL
    }

    /**
     * This is empty here, whereas Umeng's agent uses the mode to choose automatic or manual page
     * tracking.
     */
    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onEventObject(Context context, String eventId, Map<String, ?> map) {
        Log.d("MobclickAgent", "event " + eventId + " " + map);
    }

    public static void onProfileSignIn(String id) {
        Log.d("MobclickAgent", "sign in " + id);
    }

    public static void onProfileSignOff() {
        Log.d("MobclickAgent", "sign off");
    }
}
