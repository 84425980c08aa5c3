/*
 * Reads and sets the music stream volume through an AudioManager that is fetched from the first
 * context passed in and then reused. The stream maximum is read once and cached, with -1 meaning
 * it has not been read yet.
 */
package tv.danmaku.ijk.media.example.util

import android.content.Context
import android.media.AudioManager

class VolumeController {
    private var audioManager: AudioManager? = null
    private var maxVolume = -1

    fun getVolume(context: Context): Int {
        ensureAudioManager(context)
        return audioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
    }

    fun getMaxVolume(context: Context): Int {
        if (maxVolume != -1) {
            return maxVolume
        }
        ensureAudioManager(context)
        maxVolume = audioManager!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        return maxVolume
    }

    fun setVolume(context: Context, volume: Int) {
        ensureAudioManager(context)
        // Clamps into 0..max: with a maximum of 15, a request of 20 becomes 15 and -3 becomes 0.
        val volume1 = 0.coerceAtLeast(getMaxVolume(context).coerceAtMost(volume))
        if (getVolume(context) != volume1) {
            audioManager!!.setStreamVolume(AudioManager.STREAM_MUSIC, volume1, AudioManager.FLAG_SHOW_UI)
        } else {
            // Volume unchanged: still show the system volume UI.
            audioManager!!.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI)
        }
    }

    private fun ensureAudioManager(context: Context) {
        if (audioManager == null) {
            // Only the first context is used; contexts passed in later calls are ignored.
            audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        }
    }
}
