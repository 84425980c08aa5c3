/*
 * Makes a ListView measure its height from its rows. It replaces the parent's height spec with the
 * fixed literal size in AT_MOST mode, so the list takes the height its rows need up to that size.
 */
package com.alsaria.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView的子类，高度由子组件撑开
 * 
 */
public class WrapHeightListView extends ListView {

	public WrapHeightListView(Context context) {
		super(context);
	}

	public WrapHeightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(536870911), MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, height);
	}
}
