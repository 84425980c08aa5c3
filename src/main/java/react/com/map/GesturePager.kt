/*
 * Keeps the last touch point while the first child is a ViewPager2. A down event records the
 * point, and each move compares horizontal with vertical travel since the previous event, then
 * moves the stored point forward. FrameLayout still does all the touch handling.
 */
package react.com.map

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2

class GesturePager(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    private var lastX: Float = 0.0f
    private var lastY: Float = 0.0f

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (childCount > 0 && getChildAt(0) is ViewPager2) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = event.x
                    lastY = event.y
                }
                MotionEvent.ACTION_MOVE -> {
                    // This is horizontal minus vertical travel. Moving 10 px right and 3 px down
                    // gives 7; a mostly vertical move gives a negative value.
                    val dx = Math.abs(event.x - lastX) - Math.abs(event.y - lastY)
                    val direction = dx.toInt()
                    getChildAt(0).canScrollHorizontally(direction)
                    lastX = event.x
                    lastY = event.y
                }
            }
        }
        return super.onTouchEvent(event)
    }
}
