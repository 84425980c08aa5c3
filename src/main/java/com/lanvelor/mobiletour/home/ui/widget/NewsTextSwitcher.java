/*
 * Cycles a list of single-line strings through a TextSwitcher, showing the next entry every 3000
 * ms by reposting the same Runnable on a Handler. setContentList appends a copy of the first entry
 * to lists longer than one and restarts the cycle from index 0. The views, handler and runnable
 * are created only by the constructor that takes attributes.
 */
package com.lanvelor.mobiletour.home.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lanvelor.mobiletour.home.R;

import java.util.List;

public class NewsTextSwitcher extends LinearLayout {

    private TextSwitcher textSwitcher;
    private int currentIndex = 0;
    private boolean animated = false;
    private List<String> contentList;
    private Handler handler;
    private Runnable scrollRunnable;
    private boolean switchPending;
    private boolean looping = false;
    private int intervalMs = 100;

    public NewsTextSwitcher(Context context) {
        super(context);
    }

    public NewsTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_news_text_switcher, this);

        textSwitcher = (TextSwitcher) rootView.findViewById(R.id.ts_content);
        textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView tv = new TextView(getContext());
                tv.setSingleLine();
                tv.setTextSize(20);
                return tv;
            }
        });

        handler = new Handler();
        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                // The index resets once it reaches the last slot. A,B,C is stored as A,B,C,A and
                // shows A, B and C; then index 3 resets and A is shown again. A single entry is
                // shown again on every cycle.
                if (currentIndex >= contentList.size() - 1) {
                    currentIndex = 0;
                }
                // When switchPending is set, the in and out animations are installed and one extra
                // entry is skipped.
                if (switchPending) {
                    textSwitcher.setInAnimation(getContext(), R.anim.news_text_switcher_in);
                    textSwitcher.setOutAnimation(getContext(), R.anim.news_text_switcher_out);
                    currentIndex++;
                    switchPending = false;
                }
                textSwitcher.setText(contentList.get(currentIndex));
                currentIndex++;
                handler.postDelayed(scrollRunnable, 3000);
            }
        };
    }

    /**
     * The list must be non-null, and modifiable when it is longer than one, because the copy of
     * the first entry is added to the caller's own list.
     */
    public void setContentList(List<String> contentList) {
        this.contentList = contentList;
        if(this.contentList.size()>1){
            contentList.add(contentList.get(0));
        }
        if (handler != null && !this.contentList.isEmpty()) {
            // Removing pending callbacks first keeps only one cycle running after repeated calls.
            handler.removeCallbacks(scrollRunnable);
            currentIndex = 0;
            handler.post(scrollRunnable);
        }
    }

    public List<String> getContentList() {
        return contentList;
    }
}
