/*
 * Makes a GridView measure its height from its items. It ignores the parent's height spec and
 * passes the fixed literal size in AT_MOST mode, so the grid takes the height its rows need up to
 * that size.
 */
package com.alsaria.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView的子类，高度由子组件撑开
 * 
 */
public class WrapHeightGridView extends GridView {
	
	public WrapHeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WrapHeightGridView(Context context) {
		super(context);
	}

	public WrapHeightGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 自定义高度，使得GridView的高度由内部的子组件决定
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The incoming heightMeasureSpec is discarded entirely; only the width spec from the
		// parent is used.
		int height = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(536870911), MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, height);
	}
}
