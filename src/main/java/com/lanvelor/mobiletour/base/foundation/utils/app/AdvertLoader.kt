/*
 * Fetches adverts for one position from the DYNAMIC_AD endpoint, picks one resource and loads its
 * image as a Bitmap with Glide before handing it to the caller. Both entry points send
 * primaryChannelId and position and pass a successful response to dispatchAdvert. dispatchAdvert
 * filters the adverts by position, time window, display length, daily cap and URL validity, then
 * picks the resource shown least today. loadAdvertImage loads that image and, on success, raises a
 * per-URL, per-day counter kept in PreferenceStore, which later dispatches read. In the timeout
 * variant, a Handler posts onUnHandler after timeOut, and each later outcome first checks the
 * elapsed time so that nothing more is called once the deadline has passed.
 */
package com.lanvelor.mobiletour.base.foundation.utils.app

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.text.TextUtils
import android.webkit.URLUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.lanvelor.mobiletour.base.R
import com.lanvelor.mobiletour.base.foundation.bean.AdBean
import com.lanvelor.mobiletour.base.foundation.bean.AdvertBaseInfo
import com.lanvelor.mobiletour.base.foundation.bean.AdvertResource
import com.lanvelor.mobiletour.base.foundation.network.GsonUtil
import com.lanvelor.mobiletour.base.foundation.network.HttpCallback
import com.lanvelor.mobiletour.base.foundation.network.HttpFacade
import com.lanvelor.mobiletour.base.foundation.network.Urls
import com.lanvelor.mobiletour.base.foundation.utils.comm.CollectionUtils
import com.lanvelor.mobiletour.base.foundation.utils.comm.PreferenceStore
import com.alsaria.android.http.HttpRequestParams
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object AdvertLoader {
    /**
     * Passes preTime -1 and no handler, so dispatchAdvert and the image loader count every step as
     * in time. onUnHandler is null here, so callback only ever receives a loaded advert.
     */
    fun loadAdvert(context: Context, position: Int, callback: (advertImg: Bitmap, adBaseInfo: AdvertBaseInfo, resource: AdvertResource) -> Unit) {
        val requestParams = HttpRequestParams()
        requestParams.put("primaryChannelId", context.getString(R.string.primaryChannelId))
        requestParams.put("position", position)
        HttpFacade.getData(context, Urls.UrlEnum.DYNAMIC_AD, requestParams, object : HttpCallback(false) {
            override fun onSuccess(responseStr: String?) {
                dispatchAdvert(context, position, responseStr, null, -1, -1, callback, null)
            }

            override fun onFailure(errorCode: Int, error: Throwable?) {

            }
        })
    }

    fun loadAdvertWithTimeout(context: Context, position: Int, timeOut: Long, onHandler: (advertImg: Bitmap, adBaseInfo: AdvertBaseInfo, resource: AdvertResource) -> Unit, onUnHandler: () -> Unit) {
        val requestParams = HttpRequestParams()
        requestParams.put("primaryChannelId", context.getString(R.string.primaryChannelId))
        requestParams.put("position", position)
        val preTime = System.currentTimeMillis()
        // Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread.
        val handler = android.os.Handler()
        val timeoutRunnable = Runnable { onUnHandler.invoke() }
        // The clock starts before the request, so network time counts toward timeOut. For example,
        // with timeOut 3000 and a reply after 3500 ms, onUnHandler has already run and every later
        // in-time check fails.
        handler.postDelayed(timeoutRunnable, timeOut)
        HttpFacade.getData(context, Urls.UrlEnum.DYNAMIC_AD, requestParams, object : HttpCallback(false) {
            override fun onSuccess(responseStr: String?) {
                dispatchAdvert(context, position, responseStr, handler, preTime, timeOut, onHandler, onUnHandler)
            }

            override fun onFailure(errorCode: Int, error: Throwable?) {
                val currentTime = System.currentTimeMillis()
                if ((currentTime - preTime) < timeOut) {
                    // Removes the pending timeout runnable so that onUnHandler runs only once.
                    handler.removeCallbacksAndMessages(null)
                    onUnHandler.invoke()
                }
            }
        })
    }

    private fun dispatchAdvert(context: Context, position: Int, result: String?, handler: android.os.Handler?, preTime: Long, timeOut: Long, onHandler: (advertImg: Bitmap, adBaseInfo: AdvertBaseInfo, resource: AdvertResource) -> Unit, onUnHandler: (() -> Unit)?) {
        // An empty response needs no parsing; it ends the flow the same way as having no advert to
        // show.
        if (TextUtils.isEmpty(result)) {
            if (preTime == -1L || (System.currentTimeMillis() - preTime) < timeOut) {
                handler?.removeCallbacksAndMessages(null)
                onUnHandler?.invoke()
            }
            return
        }
        // Kept as a lambda so that the image loader checks the elapsed time when Glide finishes,
        // not when the response arrives.
        val inTime = { preTime == -1L || (System.currentTimeMillis() - preTime) < timeOut }
        val adBean = GsonUtil.fromJson(result, AdBean::class.java)
        adBean?.data?.let { _data ->
            //过滤位置
            val filteredData = _data.filter { it.advertBaseInfo?.position == position && CollectionUtils.isNotEmpty(it.advertResources) }
                    //过滤时间
                    .filter { isInTimeRange(it.advertBaseInfo!!.startTime, it.advertBaseInfo!!.endTime) && it.advertBaseInfo!!.displayLength > 0 }
            //广告资源
            val resources = ArrayList<Pair<AdvertBaseInfo, AdvertResource>>()
            // A per-day key such as "yyyy-MM-dd" is compared with the date stored under "AdDate"
            // plus the URL, so counts reset each calendar day in the device's default time zone.
            val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
            // A resource is kept when today differs from the date stored with its URL under
            // "AdDate" (an older count no longer applies), when showRule is 0 (no daily cap), or
            // when its shown-today count is below showRule; its URL must also be valid.
            filteredData.forEach { it.advertResources?.let { itRes -> itRes.filter { resource -> today != PreferenceStore.getString(context, "AdDate" + resource.fileUrl) || it.advertBaseInfo!!.showRule == 0 || PreferenceStore.getInt2(context, resource.fileUrl) < it.advertBaseInfo!!.showRule }.filter { URLUtil.isValidUrl(it.fileUrl) }.forEach { res -> resources.add(Pair(it.advertBaseInfo!!, res)) } } }
            //最少
            // A count from another day is none today.
            val shownToday = { url: String? -> if (today == PreferenceStore.getString(context, "AdDate" + url)) PreferenceStore.getInt2(context, url) else 0 }
            // Keeps the resource with the lowest shown-today count; on a tie, the earlier one
            // stays. For example, counts 2, 0, 0 select the second resource. An empty list folds
            // to null.
            val adRes = resources.fold(null, { acc: Pair<AdvertBaseInfo, AdvertResource>?, item ->
                acc?.let {
                    val num1 = shownToday(acc.second.fileUrl)
                    val num2 = shownToday(item.second.fileUrl)
                    if (num1 > num2) {
                        item
                    } else if (num1 < num2) {
                        acc
                    } else {
                        //次数相同时保留先出现的
                        acc
                    }
                } ?: item
            })
            if (adRes != null) {
                // Returns here because loadAdvertImage reports both success and failure itself, so
                // the fallback below must not run as well.
                loadAdvertImage(context, handler, adRes.first, adRes.second, { inTime() }, onHandler, onUnHandler)
                return
            }
        }
        // Reached when the JSON gave no data or no resource survived the filters.
        if (inTime()) {
            handler?.removeCallbacksAndMessages(null)
            onUnHandler?.invoke()
        }
    }

    //上面指定位置， 距离是第一个显示， 同规则下总次数最少
    private fun loadAdvertImage(context: Context, handler: android.os.Handler?, adBaseInfo: AdvertBaseInfo, resource: AdvertResource, inTime: () -> Boolean, onHandler: (advertImg: Bitmap, adBaseInfo: AdvertBaseInfo, resource: AdvertResource) -> Unit, onUnHandler: (() -> Unit)?) {
        // If Glide.with throws, as it does for an Activity that is already destroyed, onUnHandler
        // is called at once without the in-time check.
        val requestManager = try {
            Glide.with(context)
        } catch (e: Exception) {
            handler?.removeCallbacksAndMessages(null)
            onUnHandler?.invoke()
            return
        }
        requestManager
                .asBitmap()
                .load(resource.fileUrl)
                .listener(object : RequestListener<Bitmap> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                        if (inTime()) {
                            handler?.removeCallbacksAndMessages(null)
                            onUnHandler?.invoke()
                        }
                        // Returning true tells Glide the failure is handled, so the target below
                        // gets no failure callback.
                        return true
                    }

                    override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        // Returning false lets Glide deliver the bitmap to the CustomTarget's
                        // onResourceReady.
                        return false
                    }
                })
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .dontAnimate()
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                        // The counter only rises for an image delivered in time; a late image is
                        // dropped and not counted.
                        if (inTime()) {
                            handler?.removeCallbacksAndMessages(null)
                            // The count is kept per day and URL: a new date for this URL resets
                            // its count to 1, otherwise it adds 1.
                            val adDate = PreferenceStore.getString(context, "AdDate" + resource.fileUrl)
                            val currentDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
                            // A missing or older stored date restarts the count at 1. For example,
                            // a count of 3 from yesterday becomes 1 today.
                            if (currentDate != adDate) {
                                PreferenceStore.putString(context, "AdDate" + resource.fileUrl, currentDate)
                                PreferenceStore.putInt(context, resource.fileUrl, 1)
                            } else {
                                val count = PreferenceStore.getInt2(context, resource.fileUrl)
                                PreferenceStore.putInt(context, resource.fileUrl, count + 1)
                            }

                            onHandler(bitmap, adBaseInfo, resource)
                        }
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
    }

    private fun isInTimeRange(startTime: String?, endTime: String?): Boolean {
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) return false
        // Start must be strictly before end, so an equal or reversed pair is rejected.
        if (parseDate(startTime!!).time >= parseDate(endTime!!).time) return false
        val currentTime = Date().time
        // Both bounds are inclusive, and the strings are parsed as "yyyy-MM-dd HH:mm:ss.SSS" in
        // the device's default locale.
        return parseDate(startTime).time <= currentTime && parseDate(endTime).time >= currentTime
    }

    /**
     * 解析Date字符串
     *
     * @param dateStr 日期字符串
     * @return Date
     */
    private fun parseDate(dateStr: String): Date {
        //TODO 考虑线上和服务器的时区问题，再做修改
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).parse(dateStr, ParsePosition(0))
    }

}
