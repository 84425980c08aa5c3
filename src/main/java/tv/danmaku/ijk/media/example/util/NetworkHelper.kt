package tv.danmaku.ijk.media.example.util

import android.content.Context
import com.lanvelor.mobiletour.base.foundation.utils.comm.NetworkUtil
import com.lanvelor.mobiletour.base.foundation.utils.comm.PreferenceStore

object NetworkHelper {
    // True when the stored video network preference is "4g" or the device is on Wi-Fi.
    fun isFastNetwork(context: Context): Boolean {
        // Either condition is enough, so a stored "4g" preference counts as fast even when the
        // device is not on Wi-Fi.
        val videoNetwork = PreferenceStore.getString(context, "videoNetwork")
        return "4g" == videoNetwork || isWifi(context)
    }

    private fun isWifi(context: Context): Boolean {
        val networkType = NetworkUtil.getNetworkType(context)
        return "WIFI" == networkType
    }

    object NetworkChecker {
        @JvmStatic
        fun isAvailable(context: Context) = isFastNetwork(context)
    }
}
