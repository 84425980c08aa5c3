/*
 * Rounds the corners of a ratio-sized image view by clipping its drawing to a rounded rectangle.
 * The constructor reads four corner radii from layout attributes as plain floats, used as pixels,
 * and stores them through setCornerRadii. When an attribute is absent, both top corners default to
 * 20 and both bottom corners to 0. Each onDraw rebuilds the path from the current size, turns on
 * anti-aliasing and bitmap filtering, clips the canvas, and only then lets the image view draw.
 */
package com.lanvelor.mobiletour.base.foundation.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.lanvelor.mobiletour.base.R;

public class CircleRatioImageView extends RatioImageView {

    /**
     * Eight values in the order Path.addRoundRect expects: an x and a y radius for each corner,
     * going clockwise from top-left.
     */
    private float[] cornerRadii = new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};

    private Path clipPath = new Path();
    private RectF bounds = new RectF();
    private PaintFlagsDrawFilter drawFilter;

    public CircleRatioImageView(Context context) {
        this(context, null);
    }

    public CircleRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleRatioImageView);
        try {
            float leftTop = array.getFloat(R.styleable.CircleRatioImageView_radiusLeftTop, 20);
            float rightTop = array.getFloat(R.styleable.CircleRatioImageView_radiusRightTop, 20);
            float leftBottom = array.getFloat(R.styleable.CircleRatioImageView_radiusLeftBottom, 0);
            float rightBottom = array.getFloat(R.styleable.CircleRatioImageView_radiusRightBottom, 0);
            // The arguments go clockwise, so right-bottom is passed before left-bottom.
            setCornerRadii(leftTop, rightTop, rightBottom, leftBottom);
        } finally {
            array.recycle();
        }
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    /**
     * Writes the same value as both the x and y radius of each corner. Nothing here redraws the
     * view, so a change shows at the next onDraw.
     */
    public void setCornerRadii(float leftTop, float rightTop, float rightBottom, float leftBottom) {
        this.cornerRadii[0] = leftTop;
        this.cornerRadii[1] = leftTop;
        this.cornerRadii[2] = rightTop;
        this.cornerRadii[3] = rightTop;
        this.cornerRadii[4] = rightBottom;
        this.cornerRadii[5] = rightBottom;
        this.cornerRadii[6] = leftBottom;
        this.cornerRadii[7] = leftBottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // The bounds are taken from the view's current size on every draw, so the path follows any
        // resize without extra bookkeeping.
        bounds.set(0, 0, w, h);
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadii, Path.Direction.CW);
        canvas.setDrawFilter(drawFilter);
        // Only drawing after this point is clipped. The view background is drawn by View.draw
        // before onDraw, so it keeps square corners.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }

}
