/*
 * Lets the user drag the last child around inside this FrameLayout. On release the child snaps
 * vertically back inside the bounds and horizontally to the nearer side, leaving only showPercent
 * of its width visible. ViewDragHelper handles capture, dragging and settling; touch events reach
 * it through onInterceptTouchEvent and onTouchEvent, and computeScroll advances the settle
 * animation. Each position change is stored in position. onLayout re-places the child there after
 * FrameLayout's own pass, so the dragged location survives every relayout.
 */
package com.alsaria.android.ui.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

import com.alsaria.android.ui.R;

/**
 * A FrameLayout support drag floating view which is at the last child.
 */
public class SuspendLayout extends FrameLayout {

    private ViewDragHelper dragHelper;
    private View floatingView;
    /**
     * Top-left corner of the floating view in this layout's coordinates. It is written by the drag
     * callbacks and read by onLayout.
     */
    private Point position = new Point();
    /**
     * Guards the one-time initial placement in onLayout.
     */
    private boolean positioned;
    /**
     * Fraction of the floating view's width left on screen after a snap. With 1 it is fully shown,
     * and with 0.5 half of it sits past the edge. It is read only when the view is released.
     */
    public float showPercent = 1;

    public SuspendLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SuspendLayout);
        try {
            // Falls back to the field's default of 1 when the attribute is absent.
            showPercent = array.getFloat(R.styleable.SuspendLayout_showPercent, showPercent);
        } finally {
            array.recycle();
        }
        setupDragHelper();
    }

    public SuspendLayout(Context context) {
        this(context, null);

    }

    public SuspendLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }
    
    private void setupDragHelper () {
        dragHelper = ViewDragHelper.create(this, 1F, new ViewDragHelper.Callback() {

            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the floating view can be captured, and only while it is visible. Other
                // children get no drag.
                return child == floatingView && child.getVisibility() == VISIBLE;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                int leftBound = getPaddingLeft();

                // The right limit also subtracts the left padding. For example, with width 1080,
                // child 200 and left padding 20, left is kept within 20 to 860.
                int maxLeft = getWidth() - child.getWidth() - leftBound;

                return Math.min(Math.max(left, leftBound), maxLeft);

            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                int topBound = getPaddingTop();
                int maxTop = getHeight() - child.getHeight() - topBound;
                return Math.min(Math.max(top, topBound), maxTop);

            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                if (releasedChild == floatingView) {
                    // Vertically, the view is pulled back fully inside: a top above 0 becomes 0,
                    // and a bottom past the height puts the bottom on the edge.
                    int dragY = releasedChild.getTop();
                    if (releasedChild.getTop() < 0) {
                        dragY = 0;
                    }
                    if (releasedChild.getBottom() > SuspendLayout.this
                            .getHeight()) {
                        dragY = SuspendLayout.this.getHeight()
                                - releasedChild.getMeasuredHeight();
                    }
                    // 这2个的值就是你想要移动的位置，draghelper这些自带了移动方法
                    if (releasedChild.getRight()
                            - releasedChild.getMeasuredWidth() / 2 > SuspendLayout.this
                            .getWidth() / 2) {
                        // The branch compares the child's horizontal centre with the layout's
                        // middle. With width 1000, child 200 and showPercent 0.5, a right snap
                        // gives x = 900 (100 px visible) and a left snap gives x = -100.
                        position.x = (int) ((getWidth()
                                - floatingView.getWidth() * showPercent));
                        position.y = dragY;
                        dragHelper.settleCapturedViewAt(position.x,
                                                        position.y);
                    } else {
                        position.x = (int) (0 - floatingView.getWidth() * (1 - showPercent));
                        position.y = dragY;
                        dragHelper.settleCapturedViewAt(position.x,
                                                        position.y);
                    }
                    // The invalidate leads to computeScroll, which keeps the settle moving frame
                    // by frame.
                    invalidate();
                }
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A positive range lets ViewDragHelper count movement on that axis against touch
                // slop when deciding to intercept.
                return getMeasuredWidth() - child.getMeasuredWidth();
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return getMeasuredHeight() - child.getMeasuredHeight();
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // Every drag or settle step records the new corner and requests a layout, so
                // onLayout keeps the view where the helper moved it.
                position.x = left;
                position.y = top;
                requestLayout();
            }
        });

        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT | ViewDragHelper.EDGE_RIGHT);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once the helper detects a drag it takes the gesture away from the children under the
        // finger.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here even when the touch began on an
        // empty area.
        return true;
    }

    @Override
    public void computeScroll() {
        // Returns true while the settle is still running, so redrawing continues until it reaches
        // the target.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // FrameLayout places every child first, and the floating view is then moved to position.
        super.onLayout(changed, l, t, r, b);
        if (floatingView == null) {
            // Falls back to the last child when onFinishInflate did not set it. With no children,
            // getChildAt(-1) gives null and layout stops below.
            floatingView = getChildAt(getChildCount() - 1);
        }
        if (floatingView == null) {
            return;
        }
        if (!positioned) {
            // Starts flush with the right edge, two thirds down. For example, a height of 900
            // gives y = 600.
            position.x = getWidth() - floatingView.getMeasuredWidth();
            position.y = getHeight() * 2 / 3;
            positioned = true;
        }
        floatingView.layout(position.x, position.y, position.x + floatingView.getMeasuredWidth(), position.y + floatingView.getMeasuredHeight());
    }

    /**
     * Set the visible width percentage of the floating view.
     * @param showPercent the visible fraction of the floating view's width
     */
    public void setShowPercent(float showPercent) {
        // Takes effect at the next release and does not move the view now.
        this.showPercent = showPercent;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The last child is taken as the floating view; onLayout picks it when the layout was not
        // inflated.
        floatingView = getChildAt(getChildCount() - 1);
    }
}
