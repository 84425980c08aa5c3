/*
 * Reports the first vertical swipe of each gesture to a TouchCallback. The intercept and the touch
 * handler both feed the same tracking, so moves are seen whether or not a child takes the touch. A
 * down event rearms the callback and records the start point.
 */
package react.com.map

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.LinearLayout

class MapTouchableLayout(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    private var lastX: Float = 0.0f
    private var lastY: Float = 0.0f
    private var activeCallback: TouchCallback? = null

    /**
     * Setting this also arms it at once, so a callback assigned during a gesture can still fire in
     * that gesture.
     */
    var touchCallback: TouchCallback? = null
        set(value) {
            field = value
            activeCallback = value
        }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        handleTouch(event)
        return super.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        handleTouch(event)
        super.onTouchEvent(event)
        // Claiming the down event keeps the rest of the gesture coming to this layout.
        return true
    }

    private fun handleTouch(event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                activeCallback = touchCallback
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                // The distance counts from the down event, so a slow drag of many small steps fires
                // too.
                val dy = Math.abs(event.y - lastY)
                val config = ViewConfiguration.get(context)
                // Notify at most once per gesture, after the vertical move passes the touch slop
                if (dy > config.scaledTouchSlop) {
                    // Screen y grows downward, so true means a downward move. With a down at y=100
                    // and a slop of 24, it fires at y=130 with true.
                    activeCallback?.onVerticalSwipe(event.y > lastY)
                    activeCallback = null
                    lastX = event.x
                    lastY = event.y
                }
            }
        }
    }
}
