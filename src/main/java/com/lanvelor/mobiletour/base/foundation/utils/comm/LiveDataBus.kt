/*
 * Provides process-wide event channels keyed by string, each a LiveData that does not hand its
 * stored value to observers registered later. The companion lazily creates one channel per key and
 * returns that same instance on later lookups, so every sender and receiver using a key shares it.
 */
package com.lanvelor.mobiletour.base.foundation.utils.comm

import android.util.ArrayMap
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException

class LiveDataBus { companion object {
    /**
     * Returns the companion itself, so instance.with(key) reaches the same map as getChannel.
     */
    val instance get() = this

    fun with(key: String) = getChannel(key)

    /**
     * Never pruned: once created, a channel stays here for the life of the process.
     */
    private val channels: ArrayMap<String, MutableLiveDataFix<Any>> = ArrayMap()

    fun getChannel(key: String): MutableLiveDataFix<Any> {
        if (channels[key] == null) {
            channels[key] = MutableLiveDataFix()
        }
        return channels[key] as MutableLiveDataFix<Any>
    }
    }

    /**
     * 修复粘性事件（新注册的观察者不接收注册前发送的值）
     */
    class MutableLiveDataFix<T> : MutableLiveData<T>() {
        /**
         * After super.observe registers the wrapper, its mLastVersion (looked up on the wrapper's
         * superclass) is set to the LiveData's mVersion; LiveData dispatches only when an
         * observer's last version is below the data version, so a value set before registration is
         * skipped while later ones arrive.
         */
        override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
            super.observe(owner, observer)
            try {
                //get wrapper's version
                val liveDataClass = LiveData::class.java
                val mObserversField = liveDataClass.getDeclaredField("mObservers")
                mObserversField.isAccessible = true
                val mObservers = mObserversField.get(this)!!
                val observerClass = mObservers.javaClass
                val method = observerClass.getDeclaredMethod("get", Any::class.java)
                method.isAccessible = true
                val invokeEntry = method.invoke(mObservers, observer)
                val observerWrapper: Any = (invokeEntry as Map.Entry<*, *>).value!!
                val wrapperClass: Class<*> = observerWrapper.javaClass.superclass!!
                val mLastVersionField: Field = wrapperClass.getDeclaredField("mLastVersion")
                mLastVersionField.isAccessible = true

                //get livedata's version
                val mVersionField: Field = liveDataClass.getDeclaredField("mVersion")
                mVersionField.isAccessible = true

                //set wrapper's version
                mLastVersionField.setInt(observerWrapper, mVersionField.getInt(this))
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            }
        }
    }
}
