/*
 * A TextView that moves its left or right compound drawable and its text to the horizontal middle
 * as one block, by translating the canvas before normal drawing; with no left or right drawable it
 * draws as usual.
 */
package com.alsaria.android.ui.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class Drawable2CenterTextView extends TextView {

    public Drawable2CenterTextView(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
    }

    public Drawable2CenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public Drawable2CenterTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        Drawable drawable_L = drawables[0];
        Drawable drawable_R = drawables[2];

        // Left drawable only: width 300, text 100, drawable 24 and padding 6 give a body of 130,
        // shifted right by 85.
        if (drawable_L != null && drawable_R == null) {
            float textWidth = getPaint().measureText(getText().toString());

            int drawablePadding = getCompoundDrawablePadding();
            int drawableWidth = 0;
            drawableWidth = drawable_L.getIntrinsicWidth();
            float bodyWidth = textWidth + drawableWidth + drawablePadding;
            canvas.translate((getWidth() - bodyWidth) / 2, 0);
        } else if (drawable_R != null) {
            float textWidth = getPaint().measureText(getText().toString());

            int drawablePadding = getCompoundDrawablePadding();
            int drawableWidth = 0;
            drawableWidth = drawable_R.getIntrinsicWidth();
            if (drawable_L != null) {
                drawableWidth += drawable_L.getIntrinsicWidth() + drawablePadding;
            }
            float bodyWidth = textWidth + drawableWidth + drawablePadding;
            // Replaces all padding: the right padding takes up the unused width so the right
            // drawable lands just after the text, then the shift centres the block. With both
            // drawables the body counts both widths and the padding twice.
            setPadding(0, 0, (int)(getWidth() - bodyWidth), 0);
            canvas.translate((getWidth() - bodyWidth) / 2, 0);
        }

        super.onDraw(canvas);
    }
}
