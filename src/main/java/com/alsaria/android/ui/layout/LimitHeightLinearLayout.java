/*
 * Caps a LinearLayout's height: it measures the children, and when their stacked height exceeds
 * maxHeight it measures the layout at exactly that height instead.
 */
package com.alsaria.android.ui.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.alsaria.android.ui.R;

/**
 * 可以最长限制高度的LinearLayout
 */
public class LimitHeightLinearLayout extends LinearLayout {

    /**
     * Height limit in pixels; a negative value, such as the default -1, disables it.
     */
    private float maxHeight = -1;

    public LimitHeightLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LimitHeightLinearLayout);
        maxHeight = ta.getDimension(R.styleable.LimitHeightLinearLayout_maxHeight, -1);
        ta.recycle();
    }

    public LimitHeightLinearLayout(Context context) {
       this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int height = 0;
        // Each child, GONE ones included, is measured with the parent's width spec and unbounded
        // height, and margins and padding are not added. Example: children of 120 and 150 against
        // a limit of 200.4 sum to 270, so the spec becomes exactly 200 after rounding.
        for (int i=0; i<getChildCount(); i++){
            View child = getChildAt(i);
            //测量每一个子View的高度, 累加
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height += child.getMeasuredHeight();
        }

        //如果设置了最大值且测量得到的高度大于最大值, 则绘制新的heightMeasureSpec
        if(maxHeight >= 0 && height > maxHeight){
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int)(maxHeight + 0.5), MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
