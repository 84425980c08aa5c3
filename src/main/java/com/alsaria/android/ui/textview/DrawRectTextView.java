/*
 * A TextView that paints a filled bar, one inset wide, down its left edge, and widens the left
 * padding by the same inset so the text starts past the bar.
 */
package com.alsaria.android.ui.textview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.alsaria.android.ui.R;

public class DrawRectTextView extends TextView {
    private float inset;
    private Paint paint;
    private RectF rect;

    public DrawRectTextView(Context context) {
        this(context,null);
    }

    public DrawRectTextView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public DrawRectTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawing(context);
    }

    private void initDrawing(Context context) {
        // The inset is 5sp in pixels; it is both the bar's width and its top and bottom margin.
        inset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5, context.getResources().getDisplayMetrics());

        paint = new Paint();
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.color_d20674));

        setPadding((int) (getPaddingLeft() + inset), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        if (isInEditMode()) {
            // In the layout editor the bar is set up front, assuming a view 40dp tall.
            rect = new RectF(0, inset, inset, context.getResources().getDisplayMetrics().density * 40 - inset);
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rebuilt on each draw from the current height, from x 0 to inset and from y inset to
        // height minus inset; a 100px view with a 10px inset gets a bar from y 10 to 90.
        rect = new RectF(0, inset, inset, getHeight() - inset);
        canvas.drawRect(rect, paint);
        canvas.translate(inset, 0);
    }
}
