/*
 * Exposes the horizontal scroll offset as a read-only property, updated on every scroll change.
 */
package com.lanvelor.mobiletour.base.foundation.widget.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView

/**
 * 名称: 自定义[HorizontalScrollView],添加记录滚动距离功能
 */
class ScrollDistanceHorizontalScrollView(context: Context, attrs: AttributeSet) : HorizontalScrollView(context, attrs) {
    /**实时获取滚动的距离*/
    var scrollDistance = 0
        private set

    override fun onScrollChanged(horizontalScrollX: Int, verticalScrollY: Int, oldHorizontalScrollX: Int, oldVerticalScrollY: Int) {
        super.onScrollChanged(horizontalScrollX, verticalScrollY, oldHorizontalScrollX, oldVerticalScrollY)
        // Only the horizontal offset is kept; the vertical arguments go to super and are otherwise
        // ignored.
        scrollDistance = horizontalScrollX
    }
}
