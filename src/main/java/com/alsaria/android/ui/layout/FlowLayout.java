/*
 * Places children in rows that wrap when the available width runs out or, for any orientation
 * other than 0, in columns that wrap on the available height. onMeasure does all the placing: it
 * measures each non-GONE child, decides whether the child starts a new line, and stores the
 * child's top-left corner and newLine flag in its LayoutParams. It then sizes the layout from the
 * longest line and the summed line thicknesses. onLayout only applies those stored positions, so
 * it depends on a measure pass having run first. maxLine caps the number of lines, and 0 means no
 * cap.
 */
package com.alsaria.android.ui.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alsaria.android.ui.R;

/**
 * 流式布局， 支持横竖向 (orientation: 0 横向, 其他值纵向)
 */
public class FlowLayout extends ViewGroup {

    private int maxLine;// 0 is display all

    /**
     * Gap between items in a row and between columns; a child's layout_horizontalSpacing overrides
     * it.
     */
    private int horizontalSpacing = 0;
    /**
     * Gap between rows and between items in a column; a child's layout_verticalSpacing overrides
     * it.
     */
    private int verticalSpacing = 0;

    private int orientation = 0;

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return newDefaultLayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return newLayoutParams(attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return newLayoutParams(p);
    }

    public FlowLayout(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes exclude padding. In column mode the height spec stands in for the width spec, so
        // sizeWidth and modeWidth always describe the length available along a line.
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        // 纵向排列时, 以高度作为每行的可用长度
        if (orientation != 0) {
            sizeWidth = sizeHeight;
            modeWidth = modeHeight;
        }

        // Initialize variables used to measure.
        int mLineLength = 0;
        int mLineCount = 1;
        // mTotalWeight is the current line's offset across lines. mLineWeight is the current
        // line's thickness plus the gap to the next line. mNonEndLineMaxWeight is that thickness
        // without the gap, so the last line adds no trailing gap to the content size.
        int mTotalWeight = 0;
        int mLineWeight = 0;
        int mNonEndLineMaxWeight = 0;
        int mMaxLineLength = 0;
        int mContentWeight = 0;

        // Measure all the children.
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int crossSpacing = getChildHorizontalSpacing(lp);
            int lineSpacing = getChildVerticalSpacing(lp);
            int childLength = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            int childWeight;

            // childLength 为沿行方向的尺寸, childWeight 为垂直于行方向的尺寸
            if (orientation == 0) {
                childWeight = childHeight;
                // In row mode the spacings swap roles: lineSpacing becomes the horizontal gap
                // between items in a row and crossSpacing the vertical gap between rows. In column
                // mode they already hold those roles.
                int temp = crossSpacing;
                crossSpacing = lineSpacing;
                lineSpacing = temp;
            } else {
                childWeight = childLength;
                childLength = childHeight;
            }

            int childEnd = mLineLength + childLength;
            mLineLength = childEnd + lineSpacing;
            // A child wraps only when line length is bounded, its end passes the available length,
            // and it is not first on its line. childEnd > childLength is false exactly when
            // mLineLength was 0, so a child longer than the whole line stays on a line of its own
            // instead of leaving an empty line behind it.
            boolean newLine = modeWidth != MeasureSpec.UNSPECIFIED && childEnd > sizeWidth
                    && childEnd > childLength;
            // The flag is stored before the maxLine check, so the child that overflows the cap is
            // marked and onLayout can stop at it. It replaces any value read from layout_newLine.
            lp.newLine = newLine;
            if (newLine) {
                // Start a new line.
                if (maxLine != 0) {
                    mLineCount++;
                    if (mLineCount > maxLine) {
                        break;
                    }
                }

                // The finished line's thickness, gap included, moves the cross offset forward, and
                // the new line starts with this child at position 0. Example: available width 100,
                // horizontal spacing 10, vertical spacing 5, three 40x20 children and no padding.
                // The first two children end at 40 and 90. The third would end at 140, so it wraps
                // to left 0, top 25, giving content of 90 by 45.
                mTotalWeight += mLineWeight;
                mLineWeight = childWeight + crossSpacing;
                mLineLength = childLength + lineSpacing;
                mNonEndLineMaxWeight = childWeight;
                childEnd = childLength;
            }
            mLineWeight = Math.max(mLineWeight, childWeight + crossSpacing);
            mNonEndLineMaxWeight = Math.max(mNonEndLineMaxWeight, childWeight);

            // Set the child's position.
            int cpLeft;
            int cpTop;
            if (orientation == 0) {
                // The child's start along the line is its end minus its length. In column mode the
                // along-line length is the height, and the line offset becomes the left
                // coordinate.
                cpLeft = getPaddingLeft() + childEnd - childLength;
                cpTop = getPaddingTop() + mTotalWeight;
            } else {
                cpLeft = getPaddingLeft() + mTotalWeight;
                cpTop = getPaddingTop() + childEnd - childHeight;
            }
            lp.setPosition(cpLeft, cpTop);
            mMaxLineLength = Math.max(mMaxLineLength, childEnd);
            mContentWeight = mTotalWeight + mNonEndLineMaxWeight;
        }

        int contentLength;
        int contentWeight;
        if (orientation == 0) {
            contentLength = mMaxLineLength + (getPaddingLeft() + getPaddingRight());
            contentWeight = mContentWeight + (getPaddingBottom() + getPaddingTop());
        } else {
            contentLength = mMaxLineLength + (getPaddingBottom() + getPaddingTop());
            contentWeight = mContentWeight + (getPaddingLeft() + getPaddingRight());
        }

        // In column mode, line length maps back to height and thickness to width before
        // resolveSize fits each to its spec.
        if (orientation == 0) {
            setMeasuredDimension(
                    resolveSize(contentLength, widthMeasureSpec),
                    resolveSize(contentWeight, heightMeasureSpec));
        } else {
            setMeasuredDimension(
                    resolveSize(contentWeight, widthMeasureSpec),
                    resolveSize(contentLength, heightMeasureSpec));
        }
    }

    private int getChildVerticalSpacing(LayoutParams lp) {
        return lp.hasVerticalSpacing() ? lp.verticalSpacing : verticalSpacing;
    }

    private int getChildHorizontalSpacing(LayoutParams lp) {
        return lp.hasHorizontalSpacing() ? lp.horizontalSpacing : horizontalSpacing;
    }

    /**
     * Counts lines again from the newLine flags set by onMeasure and stops at the first child on a
     * line beyond maxLine, so later children are not laid out in this pass.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int mLineCount = 1;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.newLine) {
                mLineCount++;
            }
            if (mLineCount > maxLine && maxLine > 0) {
                break;
            }
            child.layout(lp.left, lp.top,
                    lp.left + child.getMeasuredWidth(),
                    lp.top + child.getMeasuredHeight());
        }
    }

    // Override to allow type-checking of LayoutParams.
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Returning false for other LayoutParams types makes ViewGroup convert them through
        // generateLayoutParams(p), which keeps the casts in onMeasure valid.
        return p instanceof LayoutParams;
    }

    protected LayoutParams newDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public LayoutParams newLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    protected LayoutParams newLayoutParams(ViewGroup.LayoutParams lp) {
        return new LayoutParams(lp);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        try {
            horizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_horizontalSpacing, 0);
            verticalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_verticalSpacing, 0);
            orientation = a.getInteger(R.styleable.FlowLayout_orientation, 0);
            maxLine = a.getInteger(R.styleable.FlowLayout_maxLine, 0);
        } finally {
            a.recycle();
        }
    }

    /**
     * Per-child layout information associated with FlowLayout.
     *
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        /**
         * Marks a spacing the child did not set, so the layout-wide value applies instead; a
         * per-child spacing of exactly -1 px is therefore read as unset.
         */
        private static int NO_SPACING = -1;

        /**
         * Top-left corner in this layout's coordinates, written by onMeasure through setPosition
         * and read in onLayout.
         */
        private int left;
        private int top;

        /**
         * The horizontal spacing defined in xml.
         */
        private int horizontalSpacing = NO_SPACING;

        /**
         * The vertical spacing defined in xml.
         */
        private int verticalSpacing = NO_SPACING;

        /**
         * Whether this child starts a new line.
         */
        private boolean newLine = false;

        /**
         * {@inheritDoc}
         */
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * {@inheritDoc}
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            readAttributes(c, attrs);
        }

        /**
         * {@inheritDoc}
         */
        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        public boolean hasHorizontalSpacing() {
            return horizontalSpacing != NO_SPACING;
        }

        public boolean hasVerticalSpacing() {
            return verticalSpacing != NO_SPACING;
        }

        public void setPosition(int cpLeft, int cpTop) {
            left = cpLeft;
            top = cpTop;
        }

        private void readAttributes(Context context, AttributeSet attrs) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout_LayoutParams);
            try {
                horizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_LayoutParams_layout_horizontalSpacing, NO_SPACING);
                verticalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_LayoutParams_layout_verticalSpacing, NO_SPACING);
                newLine = a.getBoolean(R.styleable.FlowLayout_LayoutParams_layout_newLine, false);
            } finally {
                a.recycle();
            }
        }
    }
}
