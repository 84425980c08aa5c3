/*
 * Paints a rounded rectangle over the full bounds in the colour from the colorBackground
 * attribute, ahead of a ConstraintLayout's normal drawing. Radii come from layout attributes and
 * default to 4 dp. Both draw and dispatchDraw call clipCorners, and View.draw itself calls
 * dispatchDraw. The shape is therefore painted once before the view's own background and again
 * just before the children. Nothing here clips the canvas, so children keep their square corners.
 */
package com.lanvelor.mobiletour.base.foundation.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvelor.mobiletour.base.R;
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil;

public class RoundCornerConstrantLayout  extends ConstraintLayout {
    private Path clipPath = new Path();
    private RectF bounds = new RectF();
    private int cornersRadius;
    private int leftTopRadius;
    private int rightTopRadius;
    private int leftBottomRadius;
    private int rightBottomRadius;
    /**
     * The default for every radius, and also the marker that clipCorners compares cornersRadius
     * against.
     */
    private int defaultRadius = SystemUtil.dpToPx(4);
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundCornerConstrantLayout(Context context) {
        this(context, null);
    }

    public RoundCornerConstrantLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = null;
        try {
            array = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerLayout);
            cornersRadius = array.getDimensionPixelOffset(R.styleable.RoundCornerLayout_corners, defaultRadius);
            leftTopRadius = array.getDimensionPixelOffset(R.styleable.RoundCornerLayout_leftTopCorner, defaultRadius);
            rightTopRadius = array.getDimensionPixelOffset(R.styleable.RoundCornerLayout_rightTopCorner, defaultRadius);
            leftBottomRadius = array.getDimensionPixelOffset(R.styleable.RoundCornerLayout_leftBottomCorner, defaultRadius);
            rightBottomRadius = array.getDimensionPixelOffset(R.styleable.RoundCornerLayout_rightBottomCorner, defaultRadius);
            // A missing attribute gives colour 0, which is fully transparent, so the shape is then
            // invisible.
            paint.setColor(array.getColor(R.styleable.RoundCornerLayout_android_colorBackground, 0));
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
    public void dispatchDraw(Canvas canvas) {
        clipCorners(canvas);
        super.dispatchDraw(canvas);
    }

    private void clipCorners(Canvas canvas) {
        clipPath.reset();
        bounds.set(0, 0, getWidth(), getHeight());
        // Example: corners set to 8 dp differs from 4 dp, so all four corners use 8 dp and the
        // per-corner attributes are ignored. Leaving corners unset, or setting it to exactly 4 dp,
        // selects the per-corner values instead.
        if (cornersRadius != defaultRadius) {
            clipPath.addRoundRect(bounds, new float[]{cornersRadius, cornersRadius,
                    cornersRadius, cornersRadius,
                    cornersRadius, cornersRadius,
                    cornersRadius, cornersRadius},
                    Path.Direction.CW);
        } else {
            clipPath.addRoundRect(bounds, new float[]{leftTopRadius, leftTopRadius,
                    rightTopRadius, rightTopRadius,
                    rightBottomRadius, rightBottomRadius,
                    leftBottomRadius, leftBottomRadius},
                    Path.Direction.CW);
        }
        // Fills the path with the paint. The radius array and the path are rebuilt from the
        // current size on every call.
        canvas.drawPath(clipPath, paint);
    }
}
