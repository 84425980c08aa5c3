/*
 * Contract for a page indicator view. Callers push the current page and page count, forward the
 * pager's scroll and selection events, and set the selected and unselected colors and the selected
 * paint style. Positions are zero-based page indexes.
 */
package com.lanvelor.mobiletour.base.foundation.widget.banner;

import android.graphics.Paint;

public interface PageIndicator {

    /**
     * 功能描述: 设置当前的位置
     *
     * @params currentItem 当前页
     */
    void setCurrentPosition(int currentItem);

    /**
     * @params position 当前页
     * @params pageCount 页面总个数
     */
    void setPositionAndCount(int position, int pageCount);

    void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels);

    /**
     * 当前页
     */
    void onPageSelected(final int position);


    void setColor(int selectedColor);

    void setSelectedPaintStyle(Paint.Style style);

    void setSelectedColor(int globalSelectedColor);

    void setUnselectedColor(int color);

}
