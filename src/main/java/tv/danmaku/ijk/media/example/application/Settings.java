/*
 * Reads the two player options from the private "ijk_player_settings" preferences through the
 * application context; background play defaults to off and MediaCodec to on.
 */
package tv.danmaku.ijk.media.example.application;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player settings, kept in the app's preferences.
 */
public class Settings {
    private final SharedPreferences preferences;

    public Settings(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("ijk_player_settings", Context.MODE_PRIVATE);
    }

    public boolean getEnableBackgroundPlay() {
        return preferences.getBoolean("enable_background_play", false);
    }

    public boolean getUsingMediaCodec() {
        return preferences.getBoolean("using_media_codec", true);
    }
}
