/*
 * Measures itself as a square whose side is the width offered by the parent divided by a ratio,
 * and lays its children out inside that square. The ratio comes from a styleable attribute and
 * defaults to 1.
 */
package com.alsaria.android.ui.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.alsaria.android.ui.R;

public class SquareLayout extends RelativeLayout {

    /**
     * Divisor for the offered width. The default of 1 makes the side equal to that width.
     */
    private float ratio = 1F;
    public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public SquareLayout(Context context) {
        super(context);
        loadAttributes(context, null);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray array = null;
        try {
            array = context.obtainStyledAttributes(attrs, R.styleable.SquareLayout);
            // getFloat returns 1 when the attribute is absent, including when attrs is null.
            ratio = array.getFloat(R.styleable.SquareLayout_ratio, 1F);
        } finally {
            if (array != null) {
                // Recycling in finally returns the TypedArray to the pool even if reading it
                // throws.
                array.recycle();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a minimum of 0, getDefaultSize takes the spec's size for AT_MOST and EXACTLY and
        // gives 0 for UNSPECIFIED.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        childWidthSize = (int) (childWidthSize / ratio);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        // The same EXACTLY spec is passed for both axes. For example, a width of 300 with ratio
        // 1.5 gives a 200 by 200 layout.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
