/*
 * Sizes an image view to a fixed aspect ratio given by two integer layout attributes. The
 * attributes are read once in the constructor. onMeasure then derives the height from the width
 * whenever both are positive, and otherwise falls back to normal ImageView measuring.
 */
package com.lanvelor.mobiletour.base.foundation.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.lanvelor.mobiletour.base.R;

public class RatioImageView extends AppCompatImageView {

    /**
     * These two hold the ratio's width and height, not pixel sizes. Each is 0 when its attribute
     * is absent, which disables ratio sizing.
     */
    private int originWidth;
    private int originHeight;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        try {
            originWidth = array.getInt(R.styleable.RatioImageView_originWidth, 0);
            originHeight = array.getInt(R.styleable.RatioImageView_originHeight, 0);
        } finally {
            array.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: originWidth 16, originHeight 9 and a width size of 1080 give a ratio of 1.777…
        // and a height of 607 after the cast truncates. Spec sizes are used whatever their mode,
        // and the drawable's size is ignored. A width size of 0 keeps the height spec size.
        if (originWidth > 0 && originHeight > 0) {
            float ratio = (float) originWidth / originHeight;
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(width, width > 0 ? (int) (width / ratio) : height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
