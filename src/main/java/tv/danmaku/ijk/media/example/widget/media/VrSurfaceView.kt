/*
 * Passes every ACTION_DOWN that reaches this layout, including touches headed for its children, to
 * touchCallback, then leaves the intercept decision to FrameLayout.
 */
package tv.danmaku.ijk.media.example.widget.media

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class VrSurfaceView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    var touchCallback: TouchCallback? = null

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            touchCallback?.onTouch()
        }
        return super.onInterceptTouchEvent(event)
    }
}
