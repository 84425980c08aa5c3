/*
 * Radio button whose own drawing paints only its top compound drawable, centered. It does not call
 * the default drawing, so it does not draw the text or button. An optional ratio attribute fixes
 * the view height from its width, and picRatio gives the drawable's shape. onDraw compares the two
 * to scale the drawable to fit either the height or the width and centers it on the other axis.
 * With ratio 0 the drawable is drawn at its intrinsic size, centered.
 */
package com.lanvelor.mobiletour.base.foundation.widget.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatRadioButton
import com.lanvelor.mobiletour.base.R

/**
 * 名称: 图片居中对齐[RadioButton]
 */
class PicCenterRadioButton(context: Context?, attrs: AttributeSet?) : AppCompatRadioButton(context, attrs) {
    private var topDrawable: Drawable? = null
    /**控件的宽高比*/
    private var ratio = 0f
    /**图片本身的比例*/
    private var picRatio = 1f

    init {
        if (attrs != null && context != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.PicCenterRadioButton)
            if (ta != null) {
                ratio = ta.getFloat(R.styleable.PicCenterRadioButton_ratio, 0f)
                // picRatio defaults to ratio when unset, which sends onDraw to the fit-to-width
                // branch.
                picRatio = ta.getFloat(R.styleable.PicCenterRadioButton_picRatio, ratio)
                ta.recycle()
            }
        }
        // Index 1 is the top drawable. setTopDrawable keeps this field and the compound drawable
        // in step.
        topDrawable = getCompoundDrawables()[1]
    }

    fun setTopDrawable(topDrawable: Drawable) {
        this.topDrawable = topDrawable
        setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Example: a width of 300 with ratio 1.5 forces an exact height of 200.
        super.onMeasure(widthMeasureSpec, if (ratio != 0f) View.MeasureSpec.makeMeasureSpec((View.MeasureSpec.getSize(widthMeasureSpec) / ratio).toInt(), View.MeasureSpec.EXACTLY) else heightMeasureSpec)
    }

    override fun onDraw(canvas: Canvas) {
        // super.onDraw is not called, so nothing at all is painted when there is no top drawable.
        val bmpDrawable = topDrawable ?: return
        if (ratio == 0f) {
            val dx = (width - bmpDrawable.getIntrinsicWidth()) / 2f
            val dy = (height - bmpDrawable.getIntrinsicHeight()) / 2f
            canvas.translate(dx, dy)
            // getCurrent draws the drawable for the current state, such as checked.
            bmpDrawable.getCurrent().draw(canvas)
            canvas.translate(-dx, -dy)
        } else {
            var scale: Float
            var dx = 0f
            var dy = 0f
            // The view is wider than the picture, so it fits the height. Example: a 300x100 view
            // (ratio 3) with a 50x50 drawable (picRatio 1) gives scale 2, rateWidth 100 and dx 50
            // in drawable units. That is 100px after scaling, which centers the picture.
            if (ratio > picRatio) {
                scale = height.toFloat() / bmpDrawable.getIntrinsicHeight()
                val rateWidth = (width / ratio) * bmpDrawable.getIntrinsicWidth() / bmpDrawable.getIntrinsicHeight()
                dx = (width - rateWidth) / (2 * scale)
            } else {
                // Fits the width. dy, like dx above, is divided by scale because translate runs
                // after scale and so works in drawable units. Equal ratios also take this branch.
                scale = width.toFloat() / bmpDrawable.getIntrinsicWidth()
                val rateHeight = bmpDrawable.getIntrinsicHeight() * scale
                dy = (height - rateHeight) / (2 * scale)
            }
            canvas.save()
            canvas.scale(scale, scale)
            canvas.translate(dx, dy)
            bmpDrawable.draw(canvas)
            canvas.restore()
        }

    }
}
