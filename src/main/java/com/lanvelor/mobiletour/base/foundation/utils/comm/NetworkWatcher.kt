/*
 * Runs caller tasks when network connectivity changes, for as long as a FragmentActivity lives.
 * Both public methods observe the LiveDataBus channel named by from, then register a system
 * listener that pushes connectivity Booleans into that channel: a
 * ConnectivityManager.NetworkCallback on API 21 and later, a CONNECTIVITY_CHANGE broadcast
 * receiver below it. Each listener is removed on the activity's ON_DESTROY, or after its first
 * event when once is true. Because the channel is shared by key and does not replay old values,
 * only changes after registration reach the observer.
 */
package com.lanvelor.mobiletour.base.foundation.utils.comm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Build
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent

/**
 * 封装网络连接状态的监听
 * @param once 是否监听一次后就不再监听了
 */
class NetworkWatcher(private val once: Boolean = true) {

    fun observeConnectivity(from: String, activity: FragmentActivity, doTask: () -> Unit, unAvailableTask: () -> Unit) {
        // The unavailable task runs at once when offline, and again for each later value that is
        // not true.
        if (!NetworkUtil.isNetworkConnected(activity)) {
            unAvailableTask()
        }
        // Per-call flag captured by the observer, so once limits doTask to one run per
        // observeConnectivity call; unAvailableTask is never limited by it.
        var isDoTask = false
        LiveDataBus.getChannel(from).observe(activity, Observer<Any> {
            if (it is Boolean && it) {
                if (once) {
                    if (!isDoTask) {
                        isDoTask = true
                        doTask()
                    }
                } else {
                    doTask()
                }
            } else {
                unAvailableTask()
            }
        })
        registerNetworkCallback(from, activity)
        registerReceiver(from, activity)
    }

    fun observeAvailable(from: String, activity: FragmentActivity, doTask: () -> Unit) {
        // Only when currently offline is anything registered; if already connected, this method
        // does not run doTask at all.
        if (!NetworkUtil.isNetworkConnected(activity)) {
            var isDoTask = false
            LiveDataBus.getChannel(from).observe(activity, Observer<Any> {
                if (it is Boolean && it) {
                    if (once) {
                        if (!isDoTask) {
                            isDoTask = true
                            doTask()
                        }
                    } else {
                        doTask()
                    }
                }
            })
            registerNetworkCallback(from, activity)
            registerReceiver(from, activity)
        }
    }

    private fun registerNetworkCallback(from: String, activity: FragmentActivity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val connMgr: ConnectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            var networkCallback: ConnectivityManager.NetworkCallback? = null
            // These callbacks run off the main thread, on a ConnectivityManager thread, so values
            // go through postValue rather than setValue.
            networkCallback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    LiveDataBus.getChannel(from).postValue(true)
                    if (once && networkCallback != null) {
                        connMgr.unregisterNetworkCallback(this)
                        networkCallback = null
                    }
                }

                override fun onLost(network: Network) {
                    // Posts the current overall state instead of false, so losing one network
                    // while another stays connected still reports true.
                    LiveDataBus.getChannel(from).postValue(NetworkUtil.isNetworkConnected(activity))
                }
            }
            val networkRequest = NetworkRequest.Builder()
                .build()
            // The system also reports networks that already match the request, so a connected
            // device receives onAvailable soon after this call.
            connMgr.registerNetworkCallback(networkRequest, networkCallback!!)
            runOnDestroy(activity) {
                // The null check skips unregistering a callback that once has already removed.
                networkCallback?.apply {
                    connMgr.unregisterNetworkCallback(this)
                    networkCallback = null
                }
            }
        }
    }

    private fun registerReceiver(from: String, activity: FragmentActivity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            var receiver: BroadcastReceiver? = null
            receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent?) {
                    // Broadcasts arrive on the main thread here, so setValue can be used directly.
                    LiveDataBus.getChannel(from).setValue(NetworkUtil.isNetworkConnected(context))
                    if (once && receiver != null) {
                        activity.unregisterReceiver(this)
                        receiver = null
                    }
                }
            }
            val intentFilter = IntentFilter().apply {
                addAction("android.net.conn.CONNECTIVITY_CHANGE")
            }
            activity.registerReceiver(receiver, intentFilter)
            runOnDestroy(activity) {
                receiver?.apply {
                    activity.unregisterReceiver(this)
                    receiver = null
                }
            }
        }
    }

    /**
     * Attaches an annotated lifecycle observer whose ON_DESTROY handler runs task; each call adds
     * a separate observer.
     */
    private fun runOnDestroy(activity: FragmentActivity, task: () -> Unit) {
        activity.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun whenDestroy() = task()
        })
    }
}
