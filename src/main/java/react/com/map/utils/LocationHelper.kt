/*
 * Requests a single location fix from the Baidu location client and reports it through callbacks.
 * requestLocation starts a client that reports about once a second in bd09ll coordinates. Its
 * listener stops the client and unregisters itself on the first valid fix or on the sixth invalid
 * one. A lifecycle observer also stops the client when the activity is destroyed, so a request
 * still pending at that point gets no callback.
 */
package react.com.map.utils

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.lanvelor.mobiletour.base.foundation.utils.logutils.AppLogger

object LocationHelper {
    fun requestLocation(context: FragmentActivity, onSuccess: (BDLocation) -> Unit, onFail: () -> Unit) {

        LocationClient(context).apply {
            // Shared by all callbacks of this request and counts every fix, valid or not.
            var count = 0
            val listener = object : BDAbstractLocationListener() {
                override fun onReceiveLocation(location: BDLocation?) {
                    count++
                    if (location?.takeIf { isValidLocation(it) } != null) {
                        stop()
                        unRegisterLocationListener(this)
                        onSuccess(location!!)
                        AppLogger.logInfo("location count = $count")

                        return
                    }
                    // Fails on the sixth invalid fix: counts 1 to 5 just wait for the next report,
                    // roughly a second apart given the scan span.
                    if (count > 5) {
                        stop()
                        unRegisterLocationListener(this)
                        onFail.invoke()
                    }
                }
            }
            registerLocationListener(listener)

            val option = LocationClientOption()
                    .apply {
                        setOpenGps(true)
                        coorType = "bd09ll"
                        // The scan span is in milliseconds; repeated reports are what let the
                        // listener retry.
                        setScanSpan(1000)

                    }
            locOption = option
            start()

            // Registered after start, so the client is released on destroy even if neither
            // callback has fired.
            bindLifecycle(context, this, listener)
        }
    }

    private fun bindLifecycle(activity: FragmentActivity, client: LocationClient, listener: BDAbstractLocationListener) {
        activity.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun whenDestory() {
                client.stop()
                client.unRegisterLocationListener(listener)
            }
        })
    }

    /**
     * Rejects Double.MIN_VALUE and exactly zero in either coordinate.
     */
    private fun isValidLocation(location: BDLocation): Boolean {
        return !(location.latitude == Double.MIN_VALUE
                || location.longitude == Double.MIN_VALUE
                || location.latitude == 0.0
                || location.longitude == 0.0)
    }
}
