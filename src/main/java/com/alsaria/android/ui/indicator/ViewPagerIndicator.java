/*
 * Wraps a ViewPager and a CirclePageIndicator, inflated from a layout, in a LinearLayout that
 * advances pages on its own. setAdapter binds both views, schedules a java.util.Timer task (first
 * tick after 3 s, then every 5 s) and hides the indicator when there is one page. Each tick posts
 * to the UI thread, which shows currentPage and then advances it. Touches and drags pause ticks
 * through userInteracting, and detaching cancels the timer.
 */
package com.alsaria.android.ui.indicator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alsaria.android.ui.R;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class ViewPagerIndicator extends LinearLayout{

	private ViewPager pager = null;
	private CirclePageIndicator indicator = null;
	private Timer timer = null;
	private TimerTask task = null;
	private int currentPage = 0;
	/**
	 * Written on the UI thread and read on the timer thread; while true, ticks post nothing.
	 */
	private boolean userInteracting = false;
	/**
	 * Once true, setAdapter schedules no further task, so setting a second adapter keeps the
	 * running task.
	 */
	private boolean active = false;
	/**
	 * Upper bound for currentPage, taken from the adapter when it is set.
	 */
	private int pageCount = 0;
	public ViewPagerIndicator(Context context) {
		super(context);
		if (pager == null) {
			init(context);
			
		}
	}
	
	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (pager == null) {
			init(context);
			
		}
	}
	
	public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (pager == null) {
			init(context);
			
		}
	}

	private void init(Context context){
		initLayout(context, -1);
		
	}
	
	private void initLayout(Context context, int layoutId) {
		// set the layout
		if (layoutId == -1) {
			// A layoutId of -1 selects the default layout; any other id must still contain the
			// pager and indicator ids looked up below.
			inflate(context, R.layout.viewpager_indicator_layout, this);
		} else {
			inflate(context, layoutId, this);
		}
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		
		timer = new Timer();
		
	}

	
	public void setAdapter(PagerAdapter adapter){
		if (adapter != null) {
			pager.setAdapter(adapter);
			indicator.setViewPager(pager);
			indicator.setOnPageChangerListener(pageChangeListener);
			indicator.setCurrentItem(0);
			currentPage = 0;
			// Start auto scroll
			if (!active)  {
				try{
					if (timer != null) {
						task = new AutoScrollTask();
						timer.schedule(task, 3000, 5000);
					}
				}
				catch(Exception e ){
					e.printStackTrace();
				}
				active = true;
			}
			
			pageCount = adapter.getCount();
			//如果只有一页，不显示 indicator
			if(pageCount == 1){
                indicator.setVisibility(View.GONE);
            }else{
                indicator.setVisibility(View.VISIBLE);
            }
		}
	}
	private ViewPager.OnPageChangeListener pageChangeListener =  new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			// After a manual swipe, the next tick reselects this same page, and only the tick
			// after that moves on.
			currentPage = position ;
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			// Auto scroll pauses only while dragging.
			switch (state) {
			case ViewPager.SCROLL_STATE_IDLE:
				userInteracting = false;
				break;
			case ViewPager.SCROLL_STATE_DRAGGING:
				userInteracting = true;
				break;
			case ViewPager.SCROLL_STATE_SETTLING:
				userInteracting = false;
				break;
			default:
				break;
			}
			
		}
	};
	
	private class AutoScrollTask extends TimerTask{
		@Override
		public void run() {
			// post moves the page change from the Timer thread onto the UI thread.
			if (! userInteracting) {
				post(new Runnable() {
					public void run() {
						// The page is shown before the increment. With pageCount 3 and currentPage
						// 2, page 2 is shown, the counter becomes 3, and since 3 > 2 it wraps to
						// 0.
						pager.setCurrentItem(currentPage);
						currentPage++;
						if (currentPage > pageCount - 1 ) {
							currentPage = 0;
						}
					}
				});
			}
			
		}
	}
	
	/**
	 * 自动轮播处于活动状态
	 * 
	 * @param active
	 *            the new ACTIVE status
	 */
	public void setActive(boolean active) {
		this.active = active;
		// Only the task is cancelled; the timer is kept so that a later setActive(true) can
		// schedule on it again.
		if (!active && task != null) {
			task.cancel();
			task = null;
		} else if (active && task == null && timer != null) {
			task = new AutoScrollTask();
			timer.schedule(task, 3000, 5000);
		}
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// timer is null only after a detach, so the first attach keeps the timer created in
		// initLayout.
		if (timer == null) {
			timer = new Timer();
			if (active) {
				task = new AutoScrollTask();
				timer.schedule(task, 3000, 5000);
			}
		}
	}
	@Override
	protected void onDetachedFromWindow() {
		if (timer != null) {
			// A cancelled Timer cannot schedule again, so it is dropped here and rebuilt on the
			// next attach.
			timer.cancel();
			timer = null;
			task = null;
		}
		super.onDetachedFromWindow();
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Sees touches before the children; the default return value lets them reach the pager.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			userInteracting = true;
			break;
		case MotionEvent.ACTION_UP:
			userInteracting = false;
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	
}
