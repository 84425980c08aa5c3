/*
 * Loads a splash advert within a time limit and shows it full screen with a one-second countdown.
 * One Handler drives the countdown. dismissAd clears that Handler and calls doNext with true for a
 * skip or ad click, or with false when the countdown ends or loading fails.
 */
package com.lanvelor.mobiletour.home.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.View
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.TextView

import com.lanvelor.mobiletour.base.foundation.utils.app.AdvertLoader
import com.lanvelor.mobiletour.base.foundation.utils.comm.ActivityUtils
import com.lanvelor.mobiletour.base.foundation.utils.comm.PreferenceStore
import com.lanvelor.mobiletour.base.foundation.utils.comm.StringUtils

import react.com.webview.hybrid.activity.WebViewActivity

/**
 * 处理启动页广告展示与计时。
 */
class SplashAdController {
    /**
     * Milliseconds: used as the load limit and, divided by 1000, as the fallback countdown, so
     * 3000 gives 3 seconds.
     */
    private var startDuration: Long = 3000

    fun showSplashAd(context: Context, adView: ImageView, timerView: TextView, doNext: (Boolean) -> Unit) {
        AdvertLoader.loadAdvertWithTimeout(context, 1, startDuration, { data, extra, resource ->
            ActivityUtils.setFullScreen(context as Activity, true)
            timerView.visibility = View.VISIBLE
            adView.visibility = View.VISIBLE
            adView.setImageBitmap(data)
            val handler = Handler()
            // Int.MAX_VALUE means no length was given and falls back to startDuration in seconds.
            val displayLength = if (extra.displayLength == Int.MAX_VALUE) (startDuration / 1000).toInt() else extra.displayLength
            countdown(adView, timerView, displayLength, handler, doNext)
            timerView.setOnClickListener { dismissAd(handler, true, doNext) }
            adView.setOnClickListener {
                // If the preference is false or the URL is invalid, the click does nothing and the
                // countdown goes on.
                if (PreferenceStore.getBooleanWithDefault(adView.context, "is_agree_install_app_protocol", false) && URLUtil.isValidUrl(resource.url)) {
                    dismissAd(handler, true, doNext)
                    val intent = Intent(adView.context, WebViewActivity::class.java)
                    intent.putExtra("url", resource.url)
                    if (!StringUtils.isEmpty(extra.name)) intent.putExtra("title", extra.name)
                    adView.context.startActivity(intent)
                }
            }
        }) { dismissAd(null, false, doNext) }
    }

    /**
     * With seconds 3 the text shows 3, 2, 1, then 0, and dismissAd runs about three seconds after
     * the first call.
     */
    private fun countdown(adView: ImageView, timerView: TextView, seconds: Int, handler: Handler, doNext: (Boolean) -> Unit) {
        timerView.text = "跳过 $seconds"
        handler.postDelayed({
            timerView.text = "跳过 ${seconds - 1}"
            if (seconds - 1 > 0) {
                countdown(adView, timerView, seconds - 1, handler, doNext)
            } else {
                dismissAd(handler, false, doNext)
            }
        }, 1000)
    }

    /**
     * The handler is null on load failure; otherwise clearing it stops any pending countdown step
     * before doNext runs.
     */
    private fun dismissAd(handler: Handler?, jumped: Boolean, doNext: (Boolean) -> Unit) {
        handler?.removeCallbacksAndMessages(null)
        doNext(jumped)
    }
}
