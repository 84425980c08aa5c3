/*
 * A ViewPager that keeps an enclosing scrolling parent from taking over horizontal drags, and in
 * the layout editor shows one preview page inflated from a styleable attribute. On down it asks
 * the parent not to intercept and starts a VelocityTracker. On each move it keeps that request
 * only while the velocity and the travel from the down point are both mostly horizontal and the
 * horizontal travel exceeds 10 pixels. On up or cancel it releases the parent. The base class
 * still makes its own interception decision for every event.
 */
package com.lanvelor.mobiletour.base.foundation.widget.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanvelor.mobiletour.base.R;

import java.util.ArrayList;
import java.util.List;

public class BannerViewPager extends ViewPager {
  public BannerViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    // The preview adapter is only built in the layout editor, so at runtime this constructor sets
    // no adapter.
    if (isInEditMode()) {
      initPreview(context, attrs);
    }
  }

  public BannerViewPager(Context context) {
    super(context);
    if (isInEditMode()) {
      initPreview(context, null);
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
// 在viewpager嵌套的情况，需设置滑动冲突
    if (getParent() != null) {
      final int action = ev.getAction();

      final int x = (int) ev.getX();
      final int y = (int) ev.getY();

      // Masking drops the pointer-index bits, so multi-touch variants of an action still match
      // these cases.
      switch (action & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
          getParent().requestDisallowInterceptTouchEvent(false);
          // The tracker may still be null here if no down event came through this method.
          if (velocityTracker != null) {
            velocityTracker.clear();
          }
          break;
        case MotionEvent.ACTION_DOWN:
          downX = x;
          downY = y;
          // 保证子View能够接收到Action_move事件
          getParent().requestDisallowInterceptTouchEvent(true);
          // One tracker is kept for the life of the view and cleared at each down, rather than
          // obtained for every gesture.
          if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
          } else {
            velocityTracker.clear();
          }
          velocityTracker.addMovement(ev);
          break;
        case MotionEvent.ACTION_MOVE:
          final int dx = x - downX;
          final int dy = y - downY;
          velocityTracker.addMovement(ev);
          // Velocity in pixels per second; for example dx 15, dy 4 with a mostly horizontal
          // velocity keeps the parent held off, while dx 8 releases it.
          velocityTracker.computeCurrentVelocity(1000);
          // 判断为左右滑动，而且达到最小滚动距离时候，请求父类不截断该事件
          if (Math.abs(velocityTracker.getXVelocity()) >= Math.abs(velocityTracker.getYVelocity()) &&
              Math.abs(dx) >= Math.abs(dy) &&
              Math.abs(dx) > 10) {
            getParent().requestDisallowInterceptTouchEvent(true);
          } else {
            // 反之，让子View能够接收到onInterceptTouchEvent事件
            getParent().requestDisallowInterceptTouchEvent(false);
          }
          break;
        default:
          break;
      }
    }
    // The base class still runs so the pager's own paging keeps working.
    return super.onInterceptTouchEvent(ev);
  }

  private void initPreview(Context ctx, AttributeSet attrs) {
    TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.BannerViewPager);

    List<View> pages = new ArrayList<>();
    // Zero means the attribute was not set, which leaves the preview adapter with no pages.
    int resId = ta.getResourceId(R.styleable.BannerViewPager_tools_layout0, 0);
    if (resId != 0) {
      View view = inflate(ctx, resId, null);
      pages.add(view);
    }

    ta.recycle();

    PreviewPagerAdapter adapter = new PreviewPagerAdapter(pages);
    setAdapter(adapter);
  }

  /**
   * Coordinates of the last down event, truncated to whole pixels, used as the origin for move
   * deltas.
   */
  private int downX;
  private int downY;
  private VelocityTracker velocityTracker = null;

  /**
   * Serves a fixed list of views, and each view is its own page key, so isViewFromObject is a
   * plain identity check.
   */
  public static class PreviewPagerAdapter extends PagerAdapter {
    private List<View> views;

    PreviewPagerAdapter(List<View> viewList) {
      views = viewList;
    }

    @Override
    public int getCount() {
      return views.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      if (views.get(position) != null) {
        container.removeView(views.get(position));
      }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      // Index 0 inserts the page beneath any children the pager already holds.
      container.addView(views.get(position), 0);
      return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }
  }

}
