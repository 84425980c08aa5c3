/*
 * Paints one coloured rectangle from the top whose height is the view height times (1 - progress),
 * so it covers everything at 0 and nothing at 1. startAnimation runs progress from 0 to 1 over
 * 1200 ms, redrawing and reporting every frame to the caller. Detaching the view cancels the run.
 */
package com.lanvelor.mobiletour.home.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.OvershootInterpolator

/**
 * Curtain over the home page that springs open upwards; the progress (0 closed .. 1 open) is
 * reported on each frame, and the page fades its header views in with it.
 */
class SpringCurtainView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint().apply { color = Color.parseColor("#d20674") }
    private var progress = 0f
    private var animator: ValueAnimator? = null

    fun startAnimation(onProgress: (Float) -> Unit) {
        // Cancelling first keeps a second call from leaving two animators writing progress at
        // once.
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(1200).apply {
            interpolator = OvershootInterpolator()
            addUpdateListener {
                // The overshoot swings past the end; the curtain and the report stay within 0..1.
                progress = (it.animatedValue as Float).coerceIn(0f, 1f)
                invalidate()
                onProgress(progress)
            }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        // For example, a height of 800 at progress 0.25 puts the bottom edge at 600.
        canvas.drawRect(0f, 0f, width.toFloat(), height * (1 - progress), paint)
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }
}
