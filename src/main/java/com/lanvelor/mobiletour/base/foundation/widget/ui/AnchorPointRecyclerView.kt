/*
 * Extends RecyclerView to report a running scroll offset and to smooth-scroll a chosen item to the
 * top. One scroll listener sums dx or dy, picked by computeVerticalDistance, resyncs that sum from
 * the computed scroll offset and passes it to every registered PageSelectedListener on each scroll
 * event. A second listener runs scrollToAnchor with pendingPosition on a scroll state change while
 * canScroll is set. When the target lies past the last visible item, scrollToAnchor sets the flag
 * again, so one more pass follows the next state change. Smooth scrolls use a LinearSmoothScroller
 * that snaps vertically to the start.
 */
package com.lanvelor.mobiletour.base.foundation.widget.ui

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * 锚点列表RecyclerView
 */
class AnchorPointRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    var callbacks = arrayListOf<PageSelectedListener>()

    /**
     * Target saved by scrollToAnchor for the follow-up scroll; starts at 0.
     */
    private var pendingPosition = 0

    /**
     * Running offset in pixels along the tracked axis, sent to the callbacks.
     */
    private var scrollOffset = 0

    //跳转位置在最后可见项之后时置为true，滚动状态变化后再滚动到pendingPosition
    var canScroll = false

    /**
     * 是否纵向移动
     *默认为true
     */
    var computeVerticalDistance: Boolean = true

    init {
        addScrollTrackingListener()
        addScrollStateListener()
    }

    private fun addScrollTrackingListener() {
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (computeVerticalDistance) {
                    scrollOffset += dy
                    val distanceY = recyclerView.computeVerticalScrollOffset()
                    // A zero delta with a positive computed offset replaces the sum with the
                    // measured value; a computed offset of 0, as back at the start, resets it.
                    if (dy == 0 && distanceY > 0) {
                        scrollOffset = distanceY
                    } else if (distanceY == 0) {
                        scrollOffset = 0
                    }
                } else {
                    scrollOffset += dx
                    val distanceX = recyclerView.computeHorizontalScrollOffset()
                    if (dx == 0 && distanceX > 0) {
                        scrollOffset = distanceX
                    } else if (distanceX == 0) {
                        scrollOffset = 0
                    }
                }
                callbacks.forEach {
                    it.onPageSelected(scrollOffset)
                }
            }
        })
    }

    private fun addScrollStateListener() {
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (canScroll) {
                    // Cleared before scrolling so the follow-up runs once per state change;
                    // scrollToAnchor may set it again.
                    canScroll = false
                    scrollToAnchor(pendingPosition)
                }
            }
        })
    }

    private fun scrollToAnchor(position: Int) {
        val layoutManager = layoutManager
        // Only a LinearLayoutManager can report the last visible item; with other managers nothing
        // scrolls.
        if (layoutManager is LinearLayoutManager) {
            val lastItem = layoutManager.findLastVisibleItemPosition()
            if (position <= lastItem) {
                //跳转位置不在最后可见项之后，直接使用smoothScrollToPosition
                smoothScrollToPosition(position)
            } else {
                //跳转位置在最后可见项之后，则使用smoothScrollToPosition
                //滚动状态变化后再调用一次使置顶项就是要跳转的项
                smoothScrollToPosition(position)
                pendingPosition = position
                canScroll = true
            }
        }
    }

    override fun smoothScrollToPosition(position: Int) {
        val scroller: LinearSmoothScroller = object : LinearSmoothScroller(context) {
            override fun getVerticalSnapPreference(): Int {
                // Only the vertical snap is overridden; horizontal scrolling keeps the default
                // preference.
                return SNAP_TO_START
            }
        }
        scroller.targetPosition = position
        // With no layout manager set, nothing scrolls.
        layoutManager?.startSmoothScroll(scroller)
    }
}
