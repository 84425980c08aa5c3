/*
 * Draws a pill-shaped track with a highlighted pill segment that slides along it to show pager
 * position. Measuring builds both shapes with one rounded-path builder: the track at the full view
 * size and the segment at the view width divided by pageCount. setProgress turns a fraction into a
 * horizontal pixel offset. Drawing paints the track, then the segment shifted by that offset. The
 * colors and the initial page count come from XML attributes.
 */
package com.lanvelor.mobiletour.base.foundation.widget.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.lanvelor.mobiletour.base.R

class PagerIndicator(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private val defaultPaint: Paint
    private val highlightPaint: Paint
    private val trackPath: Path
    private val pagePath: Path
    private val rect: RectF

    var pageCount = 2
        set(value) {
            // Zero, negative and unchanged counts are ignored, so the segment width in onMeasure
            // is never divided by zero.
            if (value > 0 && value != field) {
                field = value
                // The highlight is moved back to the first page whenever the page count changes, and
                // a new measure rebuilds it one page wide.
                offset = 0f
                requestLayout()
                invalidate()
            }
        }

    private var offset = 0f

    init {
        defaultPaint = Paint()
        highlightPaint = Paint()
        trackPath = Path()
        pagePath = Path()
        rect = RectF()

        context.obtainStyledAttributes(attrs, R.styleable.PagerIndicator).also {
            with(it) {
                defaultPaint.color = getColor(R.styleable.PagerIndicator_defaultColor, Color.parseColor("#F6DAD1"))
                highlightPaint.color = getColor(R.styleable.PagerIndicator_hightlightColor, Color.parseColor("#DE522A"))
                pageCount = getInt(R.styleable.PagerIndicator_pageCount, pageCount)
                recycle()
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val vw = measuredWidth
        val vh = measuredHeight
        buildRoundedPath(trackPath, vw, vh)
        // This is integer division: a 301px-wide view with 3 pages gets a 100px segment.
        buildRoundedPath(pagePath, vw / pageCount, vh)
    }

    /**
     * Builds a stadium shape: straight top and bottom edges joined by two half circles of radius
     * height/2. The shared rect is scratch state that each call overwrites.
     */
    private fun buildRoundedPath(path: Path, width: Int, height: Int) {
        path.reset()

        val radius = height.toFloat() / 2

        path.moveTo(radius, 0f)

        path.lineTo(width.toFloat() - radius, 0f)

        rect.set((width - height).toFloat(), 0f, width.toFloat(), height.toFloat())
        // Sweeps clockwise from the top to the bottom of the right cap; arcTo first joins the
        // current point to the arc start with a line.
        path.arcTo(rect, -90f, 180f)

        path.lineTo(radius, height.toFloat())

        rect.set(0f, 0f, height.toFloat(), height.toFloat())
        path.arcTo(rect, 90f, 180f)

        path.close()
    }

    fun setProgress(progress: Float) {
        // Calls made before the first measure are dropped, not remembered.
        if (measuredWidth == 0) {
            return
        }

        // Example: a 400px width with 4 pages and progress 0.25 gives an offset of 100, which
        // moves the segment exactly one page.
        offset = progress * measuredWidth

        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        // save and restore keep the translate below from leaking into later drawing on this
        // canvas.
        canvas.save()

        canvas.drawPath(trackPath, defaultPaint)

        canvas.translate(offset, 0f)
        canvas.drawPath(pagePath, highlightPaint)

        canvas.restore()
    }
}
