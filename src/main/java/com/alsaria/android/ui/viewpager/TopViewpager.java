/*
 * A FrameLayout holding a CustomPager and an indicator row from the top_viewpager layout.
 * setAdapter stores the adapter and hands it to the pager; a Handler, on message 0 while
 * autoScrolling is on, moves the pager forward one page and goes back to the first page after the
 * last.
 */
package com.alsaria.android.ui.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.alsaria.android.ui.R;

public class TopViewpager extends FrameLayout {
    private PagerAdapter adapter;
    private CustomPager viewPager;
    /**
     * Advanced only by the handler; it does not follow pages the user swipes to.
     */
    private int currentPage = 0;
    private Context context;
    private LinearLayout indicatorLayout;
    private boolean autoScrolling = false;
    /**
     * Created without a looper argument, so it runs on the looper of the thread that builds the
     * view.
     */
    private Handler scrollHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (autoScrolling) {
                    if (null == adapter)
                        return;
                    if (adapter.getCount() > 1) {
                        // With 3 pages the sequence is 0, 1, 2, 0.
                        if (adapter.getCount() - 1 <= currentPage) {
                            currentPage = 0;
                        } else {
                            currentPage++;
                        }
                        viewPager.setCurrentItem(currentPage);
                    } else {
                        // With one page or none, auto-scrolling is switched off, so later messages
                        // do nothing until it is turned on again.
                        autoScrolling = false;
                    }
                }
            }
        }
    };
    private boolean started = false;
    private View rootView;

    public TopViewpager(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public TopViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public TopViewpager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        // With this as root the layout is attached to this view, and the call returns this.
        rootView = LayoutInflater.from(context).inflate(R.layout.top_viewpager, this);
        viewPager = (CustomPager) rootView.findViewById(R.id.top_viewpager);
        // Keeps up to 3 pages on each side of the current one.
        viewPager.setOffscreenPageLimit(3);
        indicatorLayout = (LinearLayout) rootView.findViewById(R.id.indicator_viewpager);
    }

    /**
     * Params for one indicator item: wrap content, centred horizontally, with 5-pixel margins on
     * all sides.
     */
    private LinearLayout.LayoutParams getParam() {
        LinearLayout.LayoutParams lp;
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.leftMargin = 5;
        lp.rightMargin = 5;
        lp.topMargin = 5;
        lp.bottomMargin = 5;
        return lp;
    }

    public void setAdapter(PagerAdapter adapter) {
        // Stores the adapter for the scroll handler and sets it on viewPager.
        this.adapter = adapter;
        viewPager.setAdapter(adapter);
    }
}
