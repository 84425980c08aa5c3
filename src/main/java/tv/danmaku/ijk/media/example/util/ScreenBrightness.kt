/*
 * Reads and writes the brightness override in the activity's window attributes, clamping new
 * values into 0 to 1.
 */
package tv.danmaku.ijk.media.example.util

import android.app.Activity

class ScreenBrightness {
    companion object {
        fun getBrightness(activity: Activity): Float {
            return activity.window.attributes.screenBrightness
        }

        fun setBrightness(activity: Activity, value: Float) {
            // For example, 1.4 becomes 1 and -0.2 becomes 0, and the window is updated only when
            // the value changes.
            val brightness = 0F.coerceAtLeast(1F.coerceAtMost(value))
            val lp = activity.window.attributes
            if (lp.screenBrightness != brightness) {
                lp.screenBrightness = brightness
                val attributes = lp
                activity.window.attributes = attributes
            }
        }
    }
}
