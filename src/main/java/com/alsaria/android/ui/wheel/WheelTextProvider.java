/*
 * Supplies a wheel's item count, the item text at an index, and the longest text length.
 */
package com.alsaria.android.ui.wheel;

public interface WheelTextProvider {
	int getItemsCount();
	String getItem(int index);
	int getMaximumLength();
}
