/*
 * Marks an indicator that follows a ViewPager through its page-change callbacks.
 */
package com.alsaria.android.ui.indicator;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

}
