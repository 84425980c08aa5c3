package com.alsaria.android.ui.wheel;

/**
 * 滚轮选择的滚动监听接口
 */

public interface OnWheelScrollListener {

	/**
	 * Callback method to be invoked when scrolling action has started
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * Callback method to be invoked when scrolling action has finished
	 */
	void onScrollingFinished(WheelView wheel);
}
