/*
 * Zooms an image between 1x and 4x with a pinch, and pans it with one finger while it is zoomed.
 * The scale detector multiplies a clamped running scale and applies the same step to a zoom matrix
 * around the pinch focus. Moves translate that matrix. Both paths then call applyZoom, which puts
 * a fit-to-center mapping of the drawable before the zoom and installs the result as the image
 * matrix.
 */
package com.lanvelor.mobiletour.base.foundation.widget.ui

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image that fits the view and can be zoomed with two fingers (1x to 4x) and dragged.
 */
class TouchImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    private val zoom = Matrix()
    private var scale = 1f
    private var lastX = 0f
    private var lastY = 0f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Clamps the product, then divides back to the step actually allowed: at scale 3.5 a
            // detector factor of 1.5 gives 5.25, which is clamped to 4, so the step is 4 / 3.5,
            // about 1.14.
            val factor = (scale * detector.scaleFactor).coerceIn(1f, 4f) / scale
            scale *= factor
            zoom.postScale(factor, factor, detector.focusX, detector.focusY)
            applyZoom()
            return true
        }
    })

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_MOVE -> if (scale > 1f && !scaleDetector.isInProgress) {
                zoom.postTranslate(event.x - lastX, event.y - lastY)
                lastX = event.x
                lastY = event.y
                applyZoom()
            }
            // The finger that stays becomes the drag anchor, so the next move is measured from it
            // and not from a point another finger left.
            MotionEvent.ACTION_POINTER_UP -> {
                val rest = if (event.actionIndex == 0) 1 else 0
                lastX = event.getX(rest)
                lastY = event.getY(rest)
            }
        }
        return true
    }

    private fun applyZoom() {
        if (scale <= 1f) {
            zoom.reset()
            scaleType = ScaleType.FIT_CENTER
            return
        }
        val d = drawable ?: return
        val fit = Matrix()
        fit.setRectToRect(RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat()),
            RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER)
        fit.postConcat(zoom)
        scaleType = ScaleType.MATRIX
        imageMatrix = fit
    }
}
