/*
 * A single-line TextView that scrolls its text as a marquee with no end and keeps scrolling
 * without real focus: isFocused always reports true, and focus losses are not passed on to
 * TextView.
 */
package com.alsaria.android.ui.textview;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class MarqueeTextView extends TextView {
    public MarqueeTextView(Context context) {
        super(context);
        initMarquee();
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMarquee();
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMarquee();
    }

    private void initMarquee() {
        this.setSingleLine();
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // -1 repeats the marquee forever.
        setMarqueeRepeatLimit(-1);
        setEllipsize(TextUtils.TruncateAt.valueOf("MARQUEE"));

        setHorizontallyScrolling(true);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        // Only focus gains are forwarded; losses are dropped, so TextView never handles them.
        if (focused) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        if (focused) {
            super.onWindowFocusChanged(focused);
        }
    }

    @Override
    public boolean isFocused() {
        // TextView checks this when deciding whether to run the marquee, so it runs whatever the
        // actual focus is.
        return true;
    }
}
