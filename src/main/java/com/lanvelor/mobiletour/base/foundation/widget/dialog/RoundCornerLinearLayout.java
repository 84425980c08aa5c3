/*
 * LinearLayout that clips its own drawing and its children to a rounded rectangle whose four
 * corner radii come from XML attributes. The clip path is built lazily on the first draw from the
 * size at that moment and then reused for every later draw and dispatchDraw.
 */
package com.lanvelor.mobiletour.base.foundation.widget.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.lanvelor.mobiletour.base.R;

public class RoundCornerLinearLayout extends LinearLayout {
    private Path clipPath;

    private int leftTopRadius;
    private int rightTopRadius;
    private int leftBottomRadius;
    private int rightBottomRadius;

    public RoundCornerLinearLayout(Context context) {
        this(context, null);
    }

    public RoundCornerLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = null;

        try {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerLinearLayout);

            // Each radius falls back to 4 px when its attribute is absent; getDimensionPixelOffset
            // truncates fractional dimensions.
            leftTopRadius = typedArray.getDimensionPixelOffset(R.styleable.RoundCornerLinearLayout_left_top_corner, 4);
            rightTopRadius = typedArray.getDimensionPixelOffset(R.styleable.RoundCornerLinearLayout_right_top_corner, 4);
            leftBottomRadius = typedArray.getDimensionPixelOffset(R.styleable.RoundCornerLinearLayout_left_bottom_corner, 4);
            rightBottomRadius = typedArray.getDimensionPixelOffset(R.styleable.RoundCornerLinearLayout_right_bottom_corner, 4);
        } finally {
            // Recycling in finally returns the TypedArray even if reading an attribute throws.
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Clipping before super.draw confines the background and everything drawn after it to the
        // rounded shape.
        clipToRoundRect(canvas);
        super.draw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // dispatchDraw is clipped too, because a layout with no background can have draw skipped
        // and its children drawn through dispatchDraw alone.
        clipToRoundRect(canvas);
        super.dispatchDraw(canvas);
    }

    private void clipToRoundRect(Canvas canvas) {
        if (clipPath == null) {
            clipPath = new Path();
            // The rectangle uses getWidth and getHeight at first draw, and the path keeps those
            // bounds afterward.
            RectF rectF = new RectF(0, 0, getWidth(), getHeight());
            // 顺序：左上、右上、右下、左下，每个角 x、y 半径
            clipPath.addRoundRect(rectF, new float[]{leftTopRadius, leftTopRadius, rightTopRadius, rightTopRadius, rightBottomRadius, rightBottomRadius, leftBottomRadius, leftBottomRadius}, Path.Direction.CW);
            // The anti-alias filter is set only on the canvas passed to that first call.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
        }

        canvas.clipPath(clipPath);
    }
}
