/*
 * Extends NestedScrollView with four behaviours. It stops focus changes from scrolling the view.
 * It reports a boundary instead of scrolling when a requested position would not move the content.
 * It decides whether to take vertical drags from its children. It detects when scrolling goes
 * idle. onScrollChanged stamps lastScrollTime and starts idleCheckTask, which keeps re-posting
 * itself until no scroll has happened for more than idleDelay ms. It then resets lastScrollTime to
 * -1 and reports state 0. boundaryListener receives both the boundary and the idle callbacks.
 */
package com.alsaria.android.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.widget.NestedScrollView;

public class MyScrollView extends NestedScrollView {
	private Context context;
	private int scrollState = 0;

	/**
	 * Value returned by onInterceptTouchEvent when a vertical drag finds the content at the
	 * bottom; false leaves such drags to the children.
	 */
	private boolean scrollEnabled = true;
	/**
	 * Written by onInterceptTouchEvent on each vertical drag past the touch slop, or set directly
	 * through setScrollBottom.
	 */
	private boolean atBottom = false;
	private float downX;
	private float downY;
	private OnScrollBoundaryListener boundaryListener;
	/**
	 * Milliseconds used both as the polling period of idleCheckTask and as the quiet time that
	 * counts as idle.
	 */
	private long idleDelay = 100;
	/**
	 * -1 means idle with no idle check pending; any other value is the wall-clock time of the
	 * latest scroll change.
	 */
	private long lastScrollTime=-1;

	private long notifyInterval;
	/**
	 * 0 means no notification has been sent yet, so the first change only stamps the time.
	 */
	private long lastNotifyTime;
	private OnScrollChangedListener scrollListener;

	/**
	 * Example: a single scroll at t=0 posts this task for about t=100; 100 > 100 is false, so it
	 * re-posts, and at about t=200 it reports idle.
	 */
	private Runnable idleCheckTask = new Runnable() {
		@Override
		public void run() {
			if (System.currentTimeMillis() - lastScrollTime > idleDelay) {
				// 滚动停止了
				lastScrollTime = -1;
				if (boundaryListener != null) {
					// 空闲
					boundaryListener.onScrollStateChanged(0);
				}
			} else {
				postDelayed(this, idleDelay);
			}
		}
	};

	public MyScrollView(Context context) {
		super(context);
		this.context = context;
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * Returning 0 means a child gaining focus, such as an EditText, never scrolls the view to
	 * bring itself on screen.
	 */
	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		// 重写该方法，即可保持EditText获得焦点时不会自动滚动
		return 0;
	}

	public void setScroll(boolean scrollEnabled) {
		this.scrollEnabled = scrollEnabled;
	}

	public void setScrollBottom(boolean atBottom) {
		this.atBottom = atBottom;
	}

	public void setScrollListener(OnScrollBoundaryListener listener) {
		this.boundaryListener = listener;
	}

	public interface OnScrollBoundaryListener {
		public void onScrollBoundary();

		public void onScrollStateChanged(int scrollState);
	}

	/**
	 * Each axis is clamped against the padded viewport and the first child's size. Example:
	 * viewport 1000, child 1500, scrollY 500, request y=600 clamps to 500, which equals the
	 * current position, so onScrollBoundary fires. super still receives the unclamped x and y.
	 * With no child, nothing happens.
	 */
	@Override
	public void scrollTo(int x, int y) {
		// Notify the listener instead of scrolling when the clamped position would not change.
		if (getChildCount() > 0) {
			View child = getChildAt(0);
			int clampedX = clampScrollOffset(x, getWidth() - getPaddingRight() - getPaddingLeft(), child.getWidth());
			int clampedY = clampScrollOffset(y, getHeight() - getPaddingBottom() - getPaddingTop(), child.getHeight());
			if (clampedX != getScrollX() || clampedY != getScrollY()) {
				super.scrollTo(x, y);
			} else {
				if (boundaryListener != null) {
					boundaryListener.onScrollBoundary();
				}
			}
		}
	}

	// 覆盖该方法，实现对滑动事件的拦截
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// On a move, a drag that is mostly horizontal, or a vertical drag still below the touch
		// slop, stays with the children. Every other vertical drag is taken, unless the content is
		// at the bottom and scrolling is disabled.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float distanceX = ev.getX() - downX;
			float distanceY = ev.getY() - downY;
			int scaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
			if (Math.abs(distanceX) >= Math.abs(distanceY)) {
				// 横向滑动
				return false;
			} else if (Math.abs(distanceY) < scaledTouchSlop) {
				// 未达到最小滑动距离
				return false;
			}
			// This is 0 only when the child's bottom lines up exactly with the padded viewport bottom.
			int off = this.getChildAt(0).getBottom() + this.getPaddingBottom() - this.getHeight() - this.getScrollY();
			if (off == 0) {
				// 滑动到底部
				atBottom = true;
				return scrollEnabled;
			}
			atBottom = false;
			return true;
		// The down is fed to this view's own onTouchEvent so the scroll view has seen the gesture
		// start even though false lets the children receive it.
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();

			super.onTouchEvent(ev);
			return false;
		}
		return false;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The interval gate passes whenever the elapsed wall-clock time is non-negative. Each
		// ExtendedScrollListener also gets onScrollChangedDetail on every change.
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			if (lastNotifyTime == 0) {
				lastNotifyTime = System.currentTimeMillis();
			} else {
				notifyInterval = System.currentTimeMillis() - lastNotifyTime;
			}
			
			if (notifyInterval >= 0) {
				lastNotifyTime = System.currentTimeMillis();
				scrollListener.onScrollChanged2(l, t, oldl, oldt);
			}
			if (scrollListener instanceof ExtendedScrollListener) {
				ExtendedScrollListener extendedSL = (ExtendedScrollListener)scrollListener;
				extendedSL.onScrollChangedDetail(l, t, oldl, oldt);
			}
		}
		if (lastScrollTime == -1) {
			// 之前状态为空闲,则立即启动监测任务
			this.postDelayed(idleCheckTask, idleDelay);
		}
		// Refreshing the time on every change is what keeps a pending idleCheckTask from declaring
		// idle.
		lastScrollTime = System.currentTimeMillis();
	}

	public void setOnScrollChangedListener(OnScrollChangedListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	public interface OnScrollChangedListener {
		public void onScrollChanged2(int l, int t, int oldl, int oldt);
	}
	
	public interface ExtendedScrollListener extends OnScrollChangedListener {
		public void onScrollChangedDetail(int l, int t, int oldl, int oldt);
	}

	/**
	 * Return a new value for a scroll offset which is as close to
	 * <code>value</code> as possible but still keeps the viewport full of the
	 * content if possible.
	 */
	private static int clampScrollOffset(int value, int viewport, int content) {
		if (viewport >= content || value < 0) {
			return 0;
		} else {
			if (viewport + value > content) {
				return content - viewport;
			}
		}
		return value;
	}
}
