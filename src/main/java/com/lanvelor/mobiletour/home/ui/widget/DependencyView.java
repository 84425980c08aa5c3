/*
 * A text view that the user can drag with a finger. It tracks raw screen coordinates and shifts
 * its own position by the movement since the last applied step. It moves only once that movement
 * passes the system touch slop in either axis.
 */
package com.lanvelor.mobiletour.home.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.ViewCompat;

public class DependencyView extends AppCompatTextView {

    private float lastX;
    private float lastY;

    private final int touchSlop;

    public DependencyView(Context context) {
        this(context, null);
    }

    public DependencyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DependencyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        touchSlop = ViewConfiguration.getTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every event without calling super, so the text view's own touch
        // handling, including click detection, does not run.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int offX = (int) (event.getRawX() - lastX);
                int offY = (int) (event.getRawY() - lastY);
                // The anchor moves only when a step is applied, so small moves add up: with a slop
                // of 8, moves of 5 and then 5 more shift the view 10 pixels at once.
                if (Math.abs(offX) > touchSlop || Math.abs(offY) > touchSlop) {
                    ViewCompat.offsetTopAndBottom(this, offY);
                    ViewCompat.offsetLeftAndRight(this, offX);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        return true;
    }
}
