/*
 * Measures an ImageView at the width its parent offers and a height scaled by the current
 * drawable's intrinsic height-to-width ratio. It uses default measuring when no drawable is set.
 */
package com.alsaria.android.ui.imageview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * An {@link ImageView} that can be resized to the image Drawable's aspect ratio while maintaining its width.
 */
public class ResizableImageView extends ImageView {

    public ResizableImageView(Context context) {
        super(context);
    }

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int w = View.MeasureSpec.getSize(widthMeasureSpec);
            // Rounds up, so a 1000 px width with a 300 by 200 drawable gives ceil(666.67) = 667
            // px.
            int h = (int)Math.ceil(w * (float)drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
            setMeasuredDimension(w, h);
        }
    }
}
