/*
 * A ViewPager that claims mostly horizontal drags from its parent, declines mostly vertical ones
 * and swallows taps.
 */
package com.alsaria.android.ui.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MyViewPagerTravel extends ViewPager {

	//手指单击点座标
	private int downX, downY;

	public MyViewPagerTravel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyViewPagerTravel(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){

		switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				downX = (int) event.getX();
				downY = (int) event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				int x = (int) event.getX();
				int y = (int) event.getY();
				// Movement wider than it is tall stops the parent from intercepting; otherwise
				// returning false leaves the move unhandled here.
				if (Math.abs(x - downX) > Math.abs(y - downY)) {
					getParent().requestDisallowInterceptTouchEvent(true);
				} else {
					return false;
				}
				break;
			case MotionEvent.ACTION_UP:
				// A release within 5 pixels of the down point on both axes counts as a tap and is
				// consumed without reaching ViewPager.
				if (Math.abs(event.getX() - downX) < 5 && Math.abs(event.getY() - downY) < 5) {
					return true;
				}
		}
		return super.onTouchEvent(event);
	}
}
