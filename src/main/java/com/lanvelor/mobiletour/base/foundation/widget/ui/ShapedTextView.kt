/*
 * Text view whose background is a GradientDrawable built from XML attributes. The attributes cover
 * shape, an optional fixed size, a solid or two-color gradient fill, uniform or per-corner radii
 * and an optionally dashed stroke. The init block reads the attributes and builds the background
 * once. The public properties can then be changed in code, but changes only take effect after
 * refreshShape rebuilds the drawable. startColor and endColor keep gdColors in step, and a
 * non-null gdColors switches the fill from shapeColor to a gradient.
 */
package com.lanvelor.mobiletour.base.foundation.widget.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import com.lanvelor.mobiletour.base.R

open class ShapedTextView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    /**
     * gdShape is passed straight to GradientDrawable.shape, so 0 is RECTANGLE, 1 OVAL, 2 LINE and
     * 3 RING.
     */
    var gdShape = 0
    /**
     * -1 means no fixed size. A size is only applied when both widthSize and heightSize are set.
     */
    var widthSize = -1

    var heightSize = -1
    /**默认无需背景颜色即是无色彩，只有描边*/
    @ColorInt
    var shapeColor = Color.TRANSPARENT
    /**单位:px*/
    var shapeCorner = 0f
    /**单位:px*/
    var leftTopCorner = 0f
    /**单位:px*/
    var rightTopCorner = 0f
    /**单位:px*/
    var leftBottomCorner = 0f
    /**单位:px*/
    var rightBottomCorner = 0f
    /**单位:px*/
    var strokeWidth = 0
    /**默认无色彩，只有背景颜色*/
    @ColorInt
    var strokeColor = Color.TRANSPARENT
    /**单位:px*/
    var dashGap = 0f
    /**单位:px*/
    var dashWidth = 0f

    @ColorInt
    var startColor = 0 //0为无需渐变
        set(@ColorInt value) {
            field = value
            // Zero counts as unset: gdColors is only rebuilt while at least one end is nonzero,
            // pairing the new value with the current other end.
            if (field != 0 || endColor != 0) {
                gdColors = intArrayOf(field, endColor)
            }
        }

    @ColorInt
    var endColor = 0 //0为无需渐变
        set(@ColorInt value) {
            field = value
            if (startColor != 0 || field != 0) {
                gdColors = intArrayOf(startColor, field)
            }
        }

    var gdColors: IntArray? = null

    /**
     * 0 selects a left-to-right gradient; any other value selects top-to-bottom.
     */
    var orientation = 0

    init {
        // Without attrs, no background is set here, and refreshShape must be called to apply one.
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.ShapedTextView)
            if (ta != null) {
                gdShape = ta.getInt(R.styleable.ShapedTextView_shape, 0)
                widthSize = ta.getDimensionPixelSize(R.styleable.ShapedTextView_widthSize, -1)
                heightSize = ta.getDimensionPixelSize(R.styleable.ShapedTextView_heightSize, -1)
                shapeColor = ta.getColor(R.styleable.ShapedTextView_shapeColor, shapeColor)
                shapeCorner = ta.getDimension(R.styleable.ShapedTextView_shapeCorner, 0f)
                leftTopCorner = ta.getDimension(R.styleable.ShapedTextView_leftTopCorner, 0f)
                rightTopCorner = ta.getDimension(R.styleable.ShapedTextView_rightTopCorner, 0f)
                leftBottomCorner = ta.getDimension(R.styleable.ShapedTextView_leftBottomCorner, 0f)
                rightBottomCorner = ta.getDimension(R.styleable.ShapedTextView_rightBottomCorner, 0f)
                // getDimensionPixelOffset truncates the stroke width to whole pixels.
                strokeWidth = ta.getDimensionPixelOffset(R.styleable.ShapedTextView_strokeWidth, 0)
                strokeColor = ta.getColor(R.styleable.ShapedTextView_strokeColour, strokeColor)
                dashGap = ta.getDimension(R.styleable.ShapedTextView_dashGap, 0f)
                dashWidth = ta.getDimension(R.styleable.ShapedTextView_dashWidth, 0f)
                startColor = ta.getColor(R.styleable.ShapedTextView_startColor, 0)
                endColor = ta.getColor(R.styleable.ShapedTextView_endColor, 0)
                orientation = ta.getInt(R.styleable.ShapedTextView_direct, 0)
                if (startColor != 0 || endColor != 0) {
                    gdColors = intArrayOf(startColor, endColor)
                }
                ta.recycle()
                // The drawable is built after every field is read, so it sees the final values.
                background = getShapedDrawable()
            }
        }
    }

    fun refreshShape() {
        background = getShapedDrawable()
    }

    private fun getShapedDrawable(): GradientDrawable {
        // gdColors may be null, which gives a drawable with no gradient; its fill then comes from
        // setColor below.
        val gd = GradientDrawable(if (orientation == 0) GradientDrawable.Orientation.LEFT_RIGHT else GradientDrawable.Orientation.TOP_BOTTOM, gdColors)
        //图形，默认是RECTANGLE $RECTANGLE $OVAL $LINE $RING
        gd.shape = gdShape
        if (widthSize != -1 && heightSize != -1) {
            gd.setSize(widthSize, heightSize)
        }
        if (gdColors == null) {
            gd.setColor(shapeColor)
        }

        // A nonzero shapeCorner takes precedence over the per-corner values.
        if (shapeCorner != 0f) {
            gd.setCornerRadius(shapeCorner)
        } else if (leftTopCorner != 0f || rightTopCorner != 0f || leftBottomCorner != 0f || rightBottomCorner != 0f) {
            // Radii go in as x,y pairs clockwise from top-left. Example: leftTopCorner 8 alone
            // gives [8,8,0,0,0,0,0,0].
            gd.setCornerRadii(floatArrayOf(leftTopCorner, leftTopCorner, rightTopCorner, rightTopCorner, rightBottomCorner, rightBottomCorner, leftBottomCorner, leftBottomCorner))
        }

        // The arguments go in as (dashWidth, dashGap), matching setStroke's third and fourth
        // parameters, which are dash width then dash gap.
        gd.setStroke(strokeWidth, strokeColor, dashWidth, dashGap)
        return gd
    }
}
