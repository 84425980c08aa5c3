/*
 * A ViewPager whose height can follow one child: with measureTarget set, that view is measured at
 * the pager's width with unbounded height, and the pager takes exactly that height.
 */
package com.alsaria.android.ui.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 根据内容改变高度比例的ViewPager
 */
public class CustomPager extends ViewPager {
    private View measureTarget;

    public CustomPager(Context context) {
        super(context);
    }

    public CustomPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (measureTarget == null) {
            // Without a target it measures like a plain ViewPager.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        measureTarget.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = measureTarget.getMeasuredHeight();
        // A height of zero or less becomes 0.
        int heightSpec = MeasureSpec.makeMeasureSpec(height <= 0 ? 0 : height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
