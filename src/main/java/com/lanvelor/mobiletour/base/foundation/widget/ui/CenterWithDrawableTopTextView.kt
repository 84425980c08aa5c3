/*
 * Draws a single top or bottom compound drawable scaled to a share of the view width, with the
 * label centred below or above it, as one block centred in the view. setCompoundDrawables records
 * the top and bottom drawables, and onDraw uses them to pick a path. With neither or both set it
 * falls back to normal drawing, with iconWidthPercent at 0 it draws nothing, and otherwise it
 * draws the icon and the text itself. The text size is textSizePercent times the width, or the
 * usual text size when that share is 0.
 */
package com.lanvelor.mobiletour.base.foundation.widget.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Icon和Text水平且竖直居中的TextView
 */
class CenterWithDrawableTopTextView(context: Context, attrs: AttributeSet) :
    AppCompatTextView(context, attrs) {

    /**
     * 宽度的占比
     */
    var iconWidthPercent: Float = 0f

    /**
     * 宽度的占比
     */
    var textSizePercent: Float = 0f

    /**
     * 上面Drawable
     */
    private var topDrawable: Drawable? = null

    /**
     * 下面Drawable
     */
    private var bottomDrawable: Drawable? = null

    /**
     * Keeps the top and bottom drawables for onDraw before passing all four on.
     */
    override fun setCompoundDrawables(
        left: Drawable?,
        top: Drawable?,
        right: Drawable?,
        bottom: Drawable?
    ) {
        topDrawable = top
        bottomDrawable = bottom
        super.setCompoundDrawables(left, top, right, bottom)
    }

    override fun onDraw(canvas: Canvas) {
        if (topDrawable == null && bottomDrawable == null) {
            super.onDraw(canvas)
            return
        }
        if ((topDrawable != null && bottomDrawable != null)) {
            super.onDraw(canvas)
            return
        }
        // Exactly one of top or bottom is set here; a zero icon share leaves the view blank, text
        // included.
        if (iconWidthPercent == 0f) {
            return
        }

        // Saved so that the scales and translations below are undone by restore.
        canvas.save()

        val paint = paint
        paint.color = currentTextColor
        if (textSizePercent == 0f) {
            paint.textSize = textSize
        } else {
            paint.textSize = textSizePercent * width
        }

        val iconWidth = width * iconWidthPercent

        topDrawable?.let {
            // Scaling by imageRate turns the intrinsic width into iconWidth, so offsets are
            // divided by it to stay in view pixels; e.g. width 200, share 0.5, intrinsic width 50
            // give iconWidth 100, imageRate 2 and tX (200-100)/4 = 25, which is 50 view pixels.
            val imageRate = iconWidth / (it.intrinsicWidth)   // Drawable的比例
            val iconHeight = imageRate * ((it.intrinsicHeight.toFloat()))
            // tY centres the block of icon, padding and one text-size line vertically.
            val tX = (width - iconWidth) / (2 * imageRate)
            val tY =
                (height.toFloat() - iconHeight - paint.textSize - compoundDrawablePadding.toFloat()) / (2 * imageRate)
            canvas.scale(imageRate, imageRate)
            canvas.translate(tX, tY)
            it.draw(canvas)
            // Undoes the x shift and the scale, leaving the canvas origin at the icon's top in
            // view pixels.
            canvas.translate(-tX, 0f)
            canvas.scale(1 / imageRate, 1 / imageRate)

            paint.textAlign = Paint.Align.CENTER
            // The baseline lies one text size below the icon bottom plus the padding; x at width/2
            // with CENTER alignment centres the text.
            val baseline = iconHeight + compoundDrawablePadding + paint.textSize
            canvas.translate(0f, baseline)
            canvas.drawText(
                text.toString().intern(),
                width / 2f, 0f,
                paint
            )
        } ?: bottomDrawable?.let {
            paint.textAlign = Paint.Align.CENTER
            // The text is drawn first: the block's top offset plus one text size gives the
            // baseline, with the icon height found from iconWidth as in the top case.
            val baseline =
                (height.toFloat() - iconWidth / it.intrinsicWidth * it.intrinsicHeight.toFloat() - paint.textSize - compoundDrawablePadding.toFloat()) / (2) + paint.textSize
            canvas.translate(0f, baseline)
            canvas.drawText(
                text.toString().intern(),
                width / 2f, 0f,
                paint
            )

            val imageRate = iconWidth / (it.intrinsicWidth)   // Drawable的比例
            val tX = (width - iconWidth) / (2 * imageRate)
            // tY is applied after scaling, so in view pixels the gap below the baseline is the
            // padding times imageRate.
            val tY = compoundDrawablePadding.toFloat()
            canvas.scale(imageRate, imageRate)
            canvas.translate(tX, tY)
            it.draw(canvas)
        }

        canvas.restore()
    }
}
