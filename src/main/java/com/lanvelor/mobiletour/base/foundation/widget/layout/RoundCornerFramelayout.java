/*
 * Clips a FrameLayout and its children to a rounded rectangle with four separately set corner
 * radii. The radii are read once from layout attributes and default to 4 pixels each. The clip
 * path is cached and dropped in onSizeChanged. draw and dispatchDraw both pass through
 * clipCorners, so the background and the children are both clipped, with the second call
 * intersecting the same path again.
 */
package com.lanvelor.mobiletour.base.foundation.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.lanvelor.mobiletour.base.R;

public class RoundCornerFramelayout extends FrameLayout {
    /**
     * Null until the first draw and after every size change; clipCorners rebuilds it on demand.
     */
    private Path clipPath;
    private int leftTopRadius;
    private int rightTopRadius;
    private int leftBottomRadius;
    private int rightBottomRadius;

    public RoundCornerFramelayout(Context context) {
        this(context, null);
    }

    public RoundCornerFramelayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = null;
        try {
            array = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerLayout);
            // getDimensionPixelOffset takes its default in pixels, so an unset corner is 4 px, not
            // 4 dp.
            leftTopRadius = array.getDimensionPixelOffset(R.styleable.RoundCornerLayout_leftTopCorner, 4);
            rightTopRadius = array.getDimensionPixelOffset(R.styleable.RoundCornerLayout_rightTopCorner, 4);
            leftBottomRadius = array.getDimensionPixelOffset(R.styleable.RoundCornerLayout_leftBottomCorner, 4);
            rightBottomRadius = array.getDimensionPixelOffset(R.styleable.RoundCornerLayout_rightBottomCorner, 4);
        } finally {
            if (array != null) {
                array.recycle();
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        clipCorners(canvas);
        super.draw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        clipCorners(canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Dropping the path makes clipCorners rebuild it from the new size, rather than clipping
        // to the old bounds.
        clipPath = null;
    }

    private void clipCorners(Canvas canvas) {
        // The path is built from the current size at the first draw after each size change.
        if (clipPath == null) {
            clipPath = new Path();
            PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint
                    .FILTER_BITMAP_FLAG);
            RectF rectF = new RectF(0, 0, getWidth(), getHeight());
            // Radius array order: an x and a y radius for each corner, clockwise from top-left.
            clipPath.addRoundRect(rectF, new float[]{leftTopRadius, leftTopRadius, rightTopRadius, rightTopRadius,
                            rightBottomRadius, rightBottomRadius, leftBottomRadius, leftBottomRadius},
                    Path.Direction.CW);
            // The draw filter is only set on the canvas used in the draw that builds the path.
            canvas.setDrawFilter(drawFilter);
        }
        canvas.clipPath(clipPath);
    }

}
