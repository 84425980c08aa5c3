/*
 * Shows an advert as a dialog once AdvertLoader hands back its bitmap, display info and resource,
 * building an anonymous BaseDialog inside the callback and showing it at once. The init block
 * sizes and places the window using the same info.style test that createView uses to pick its
 * layout, so the two must stay in step. One Handler serves both the click listeners and a timed
 * auto-dismiss, and dismissAndClear empties it, so whichever path closes the dialog first also
 * cancels the pending timeout.
 */
package com.lanvelor.mobiletour.base.foundation.widget.dialog

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import com.lanvelor.mobiletour.base.R
import com.lanvelor.mobiletour.base.foundation.utils.app.AdvertLoader
import com.lanvelor.mobiletour.base.foundation.utils.comm.StringUtils
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil

/**
 * 广告弹框实现
 */
object AdvertDialogHelper {

    fun show(context: Context,adPageId: Int){
        AdvertLoader.loadAdvert(context, adPageId) { advert, info, mobileResource ->
            object : BaseDialog(context, R.style.NoBorderDialog) {

                // Assigned in createView; the delayed callback later reads its windowToken.
                private lateinit var adRoot: View


                override fun createView(): View {
                    // style 2 is the centered dialog, any other style is shown at the bottom
                    if (info.style != 2) {
                        adRoot = View.inflate(context, R.layout.ad_bottom_layout, null)
                    } else {
                        adRoot = View.inflate(context, R.layout.ad_layout, null)
                    }
                    // The no-argument Handler binds to the Looper of the thread running
                    // createView, and only this dialog's callbacks are posted to it.
                    val handler = Handler()
                    adRoot.findViewById<ImageView>(R.id.ad_iv).setImageBitmap(advert)
                    adRoot.findViewById<View>(R.id.ad_layout).setOnClickListener { dismissAndClear(handler) }
                    adRoot.findViewById<View>(R.id.ad_close).setOnClickListener { dismissAndClear(handler) }
                    adRoot.findViewById<View>(R.id.ad_iv).setOnClickListener {
                        // With an invalid URL, a tap on the image does nothing, and the dialog
                        // waits for close, outside tap or the timeout.
                        if (!URLUtil.isValidUrl(mobileResource.url)) {
                            return@setOnClickListener
                        }
                        dismissAndClear(handler)
                        val i = Intent(context, Class.forName("react.com.webview.hybrid.activity.WebViewActivity"))
                        i.putExtra("url", mobileResource.url)
                        if (!StringUtils.isEmpty(info.name))
                            i.putExtra("title", info.name)
                        context.startActivity(i)
                    }
                    // displayLength is in seconds, so 5 gives 5000 ms; a null windowToken means
                    // the view is detached, so dismiss is skipped.
                    handler.postDelayed({ if (adRoot.windowToken != null) dismissAndClear(handler) }, info.displayLength * 1000L)
                    return adRoot
                }

                init {
                    initWindow()
                    val size: Int = SystemUtil.getScreenWidth(context)
                    if (info.style != 2) {
                        setSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                        window?.attributes?.gravity = Gravity.BOTTOM
                    } else {
                        // The centered dialog is 76.3% of screen width, so 1080 px gives (1080 *
                        // 0.763).toInt() = 824 px.
                        setSize((size * 0.763).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
                    }
                }

                private fun dismissAndClear(handler: Handler) {
                    // A null token removes every pending callback, so the timed dismiss cannot
                    // fire after a manual close.
                    handler.removeCallbacksAndMessages(null)
                    dismiss()
                }
            }.show()
        }
    }


}
