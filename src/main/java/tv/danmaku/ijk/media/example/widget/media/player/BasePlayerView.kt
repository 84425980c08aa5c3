/*
 * Base for views that play a SOURCE. initSetting stores the source, stops if hasSource rejects it,
 * runs setup, and can tie onResume, onPause and onDestroy to the host activity's lifecycle.
 */
package tv.danmaku.ijk.media.example.widget.media.player

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

abstract class BasePlayerView<SOURCE>(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    var source: SOURCE? = null
    var onError: (() -> Unit)? = null
    var loopingable = true
    var autoRegisterLifecycle = true
    fun initSetting(
        source: SOURCE?,
        loopingable: Boolean = true,
        autoRegisterLifecycle: Boolean = true
    ) {
        this.source = source
        // When the source is rejected it is still stored, but loopingable and
        // autoRegisterLifecycle keep their previous values and no observer is added.
        if (!hasSource()) {
            return
        }
        this.loopingable = loopingable
        this.autoRegisterLifecycle = autoRegisterLifecycle
        setup()
        // Registration needs the view's context to be a ComponentActivity itself; otherwise the
        // owner must call the lifecycle methods. Every call that gets this far adds another
        // observer.
        if (autoRegisterLifecycle && context is ComponentActivity) {
            (context as ComponentActivity).lifecycle.addObserver(object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                @Keep
                fun whenResume() {
                    onResume()
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                @Keep
                fun whenPause() {
                    onPause()
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                @Keep
                fun whenDestory() {
                    onDestroy()
                }

            })
        }
    }

    abstract fun hasSource(): Boolean

    abstract fun setup()

    abstract fun onResume()

    abstract fun onPause()

    abstract fun onDestroy()
}
