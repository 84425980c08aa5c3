package com.alsaria.android.ui.wheel;

/**
 * 滚轮选择监听器　接口
 */
public interface OnWheelChangedListener {

	/**
	 * Callback invoked when current item changed
	 * @param wheel the wheel object
	 * @param oldValue value to be changed
	 * @param newValue new value
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);

}
