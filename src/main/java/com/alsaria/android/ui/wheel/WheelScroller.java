package com.alsaria.android.ui.wheel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scrolling class
 * 滚轮滚动器
 */
public class WheelScroller {

	/**
	 * Scrolling listener interface.滚动器监听接口
	 */

	public interface ScrollListener {

		/**
		 * 滚动开始
		 */
		void onScrollStart();

		/**
		 * 滚动停止
		 */
		void onScrollStop();

		/**
		 * 滚动
		 * @param dy 滚动距离
		 */
		void onScrolled(int dy);

        void onFlingFinished();
    }

	/** 默认滚动时间 */
	private static final int SCROLLING_DURATION = 400;

	private final int MSG_SCROLL = 0;
	private final int MSG_STOP = 1;

	/**
	 * Scrolling handler 滚动处理
	 */
	private Handler scrollHandler;

	/**
	 * 滚动匀速器
	 */
	private Scroller scroller;

	/**
	 * 滚动监听
	 */
	private ScrollListener listener;

	/**
	 * 手势探测器
	 */
	private GestureDetector gestureDetector;

	/**
	 * Last scrolling Y coordinate
	 * 记录最后一次滚动Y坐标
	 *
	 */
	private int lastScrollY;

	/**
	 * Last touch Y coordinate
	 * 记录最后一次点击Y坐标
	 */
	private float lastTouchY;

	/**
	 * Is scrolling performing
	 * 判断是否在滚动
	 */
	private boolean isScrolling;

	private Context context;

	/**
	 * Constructor
	 * @param context the current context
	 * @param listener the scrolling listener
	 */
	public WheelScroller(Context context, ScrollListener listener) {

		// Runs on the thread that builds the scroller. Each message steps the scroller once,
		// reports the change since the last step, and posts itself again until the scroller
		// finishes.
		scrollHandler = new Handler() {//处理回调信息机制
			public void handleMessage(Message msg) {
				scroller.computeScrollOffset();
				int currY = scroller.getCurrY();
				// Sign is reversed: as the scroller's Y grows, listeners get a negative dy.
				int delta = lastScrollY - currY;
				lastScrollY = currY;
				if (delta != 0) {
					listener.onScrolled(delta);
				}

				// scrolling is not finished when it comes to final Y
				// so, finish it manually
				if (Math.abs(currY - scroller.getFinalY()) < 1) {
					currY = scroller.getFinalY();
					scroller.forceFinished(true);
				}
				if (!scroller.isFinished()) {
					scrollHandler.sendEmptyMessage(msg.what);
				} else if (msg.what == MSG_SCROLL) {
					finishScrolling();
				} else {
					stopScrolling();
				}
			}
		};


		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);

		scroller = new Scroller(context);

		this.listener = listener;
		this.context = context;
	}

	/**
	 * Set the the specified scrolling interpolator
	 * 设置要求滚动的插入器
	 */
	public void setInterpolator(Interpolator interpolator) {
		// Any motion in progress is stopped before the scroller is replaced. Messages still queued
		// will step the new scroller.
		scroller.forceFinished(true);
		scroller = new Scroller(context, interpolator);
	}

	/**
	 * Scroll the wheel
	 * 滚动滚轮
	 *
	 * @param distance
	 *            the scrolling distance
	 * @param time
	 *            the scrolling duration 滚动时间
	 */
	public void scroll(int distance, int time) {
		scroller.forceFinished(true);
		// The scroll starts at Y 0 and lastScrollY is reset to match, so the first delta is
		// measured from 0.
		lastScrollY = 0;
		// A time of 0 falls back to 400 ms.
		scroller.startScroll(0, 0, 0, distance, time != 0 ? time : SCROLLING_DURATION);
		sendScrollMessage(MSG_SCROLL);
		startScrolling();
	}

	/**
	 * Stops scrolling 停止滚动
	 */
	public void abortScroll() {
		scroller.forceFinished(true);
	}

	/**
	 * Set next message to queue. Clears queue before.
	 * 设置滚动message信息
	 * @param message the message to set
	 */
	private void sendScrollMessage(int message) {
		// Only one scroll or stop message is ever queued, so a new motion replaces the old loop
		// and does not run beside it.
		clearMessages();
		scrollHandler.sendEmptyMessage(message);
	}

	/**
	 * Clears messages from queue
	 */
	private void clearMessages() {
		scrollHandler.removeMessages(MSG_SCROLL);
		scrollHandler.removeMessages(MSG_STOP);
	}

	/**
	 * 手势接口
	 */
	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return true;
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			lastScrollY = 0;
			// The fling is unbounded on Y, and velocity is negated to match the reversed delta
			// sign.
			scroller.fling(0, lastScrollY, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
			sendScrollMessage(MSG_SCROLL);
			return true;
		}
	};

	/**
	 * Finishes scrolling 完成滚动-矫正
	 */
	private void finishScrolling() {
		// The listener may call scroll() from here to start a settle animation. The MSG_STOP pass
		// then ends with onScrollStop once that motion finishes.
		listener.onFlingFinished();  //执行滚动后的调整动画
		sendScrollMessage(MSG_STOP);
	}

	/**
	 * 开始滚动
	 */
	private void startScrolling() {
		// Start and stop callbacks fire at most once per scroll, guarded by isScrolling.
		if (!isScrolling) {
			isScrolling = true;
			listener.onScrollStart();
		}
	}

	/**
	 * 停止滚动
	 */
	void stopScrolling() {
		if (isScrolling) {
			listener.onScrollStop();
			isScrolling = false;
		}
	}

	/**
	 * 触摸事件
	 */
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN://触摸到屏幕
			        //记录触点Y坐标
					lastTouchY = event.getY();
					//停止滚动
					scroller.forceFinished(true);
					//清除滚动消息
					clearMessages();
				// A touch-down halts any fling and drops queued steps, so the finger takes over at
				// once.
				break;

			case MotionEvent.ACTION_MOVE:
				//滚动距离
				int dy= (int) (event.getY() - lastTouchY);
				// dy is a truncated int, so a move under one pixel is not reported. lastTouchY
				// stays put, so small moves add up until they reach a whole pixel.
				if(dy != 0) {   //如果存在移动  滚动事件
					//滚动开始  改变状态
					startScrolling();
					listener.onScrolled(dy);
					lastTouchY = event.getY();
				}
				break;
		}

		// If the detector did not take ACTION_UP as a fling, settling starts now. A fling instead
		// settles when its message loop ends.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP)  {
			finishScrolling();
		}
		return true;
	}
}
