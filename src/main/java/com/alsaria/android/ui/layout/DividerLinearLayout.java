/*
 * Draws divider lines over a LinearLayout's children: one at the top, one at the bottom, and
 * optionally one below each child, with insets for the inner ones. The constructor loads
 * attributes once to seed the flags, colour, thickness, margins and start index. The setters
 * change these values later, and dispatchDraw reads them all on each draw. Nothing is drawn unless
 * drawDivider is set. Inner line positions come from summing child heights and vertical margins
 * from the top padding, so they match a vertical stack.
 */
package com.alsaria.android.ui.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.alsaria.android.ui.R;

/**
 * 此View支持画分割线, 可以指定顶部, 中间, 底部哪些位置进行绘制
 * <p>
 * 对于中间的分割线, 如果某个子View之后的View均不可见, 则不在其下方绘制
 * <p>
 * 可以使用{@link #setStartIndex(int)}控制从哪一个Index开始绘制
 */
public class DividerLinearLayout extends LinearLayout {
    private boolean drawDivider;// if draw the divider
    private boolean drawTop = true, drawBottom = true, drawMiddle;//控制绘制的线条, 默认上下绘制
    private boolean containTitle;// 为true时, 第一个子View(标题)下方绘制通栏分割线，默认为false
    private int dividerColor;// divider color
    private int dividerHeight;// divider height
    private int dividerLeftMargin;// divider left margin
    private int dividerRightMargin;// divider right margin
    private Paint dividerPaint;// divider paint object
    private boolean lastDividerMatchParent;//最后一条填充一行
    private AttributeSet attributeSet;
    /**
     * Inner lines are drawn only below children whose index is at least this value; the default of
     * -1 allows every child.
     */
    private int startIndex = -1;

    public DividerLinearLayout(Context context) {
        this(context, null);
    }

    public DividerLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        attributeSet = attrs;
        loadAttributes();
    }


    /**
     * Called from the constructor and protected, so a subclass may override it. It reads the
     * attribute set kept in attributeSet and rebuilds dividerPaint, whose stroke width is the line
     * thickness.
     */
    protected void loadAttributes() {
        TypedArray typedArray = null;
        try {
            typedArray = getContext().obtainStyledAttributes(attributeSet,
                    R.styleable.DividerView);
            drawDivider = typedArray.getBoolean(
                    R.styleable.DividerView_drawDivider, false);
            drawTop = typedArray.getBoolean(R.styleable.DividerView_drawTop, true);
            drawMiddle = typedArray.getBoolean(R.styleable.DividerView_drawMiddle, false);
            drawBottom = typedArray.getBoolean(R.styleable.DividerView_drawBottom, true);
            containTitle = typedArray.getBoolean(
                    R.styleable.DividerView_containTitle, false);
            dividerColor = typedArray.getColor(
                    R.styleable.DividerView_dividerColor, 0xffdddddd);
            dividerHeight = typedArray.getDimensionPixelSize(
                    R.styleable.DividerView_dividerHeight, 1);
            dividerLeftMargin = typedArray.getDimensionPixelSize(
                    R.styleable.DividerView_dividerLeftMargin, 0);
            dividerRightMargin = typedArray.getDimensionPixelSize(
                    R.styleable.DividerView_dividerRightMargin, 0);
            startIndex = typedArray.getInt(R.styleable.DividerView_startIndex,-1);
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }

        dividerPaint = new Paint();
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStrokeWidth(dividerHeight);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildCount() == 0) {
            return;
        }

        if (!drawDivider) {
            return;
        }

        // y is the running offset from the top padding. The top line goes below the first child's
        // top margin, and that margin is then taken back out because the loop adds each child's
        // margins again.
        int y = getPaddingTop();
        if (drawTop) {
            View firstChild = getChildAt(0);
            LayoutParams firstParams = (LayoutParams) firstChild.getLayoutParams();
            y += firstParams.topMargin;
            canvas.drawLine(0, y, getWidth(), y, dividerPaint);
            y -= firstParams.topMargin;
        }

        if (drawBottom) {
            canvas.drawLine(0, getHeight(), getWidth(), getHeight(),
                    dividerPaint);
        }

        if (!drawMiddle) {
            return;
        }

        // The last child is never visited, so no inner line goes below it. y grows only for
        // children that are not GONE and have non-zero height, but it also grows for children
        // skipped by startIndex. Example: top padding 0, three 40 px children without margins, and
        // startIndex 1. Child 0 moves y to 40 with no line, then child 1 moves it to 80 and a line
        // is drawn there.
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);

            // 如果此view不可见, 那么忽略不进行绘制
            if (child.getVisibility() == View.GONE || child.getHeight() == 0) {
                continue;
            }
            y += child.getHeight();
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            y = y + lp.topMargin + lp.bottomMargin;
            if (containTitle && i == 0) {
                // 需要画出heaer下面的线， 那么画出线后，继续下一轮循环
                canvas.drawLine(0, y, getWidth(), y, dividerPaint);
            } else {
                if (startIndex > i) {
                    continue;
                }
                //将后面所有的View可见性都检查完， 如果全部都不可见， 则不需要绘制分割线
                boolean disvisible = true;
                // Only VISIBLE counts here, so following children that are all INVISIBLE or GONE
                // give the current child no line.
                for (int j = getChildCount() - 1; j > i; j--) {
                    if (getChildAt(j).getVisibility() == View.VISIBLE) {
                        disvisible = false;
                        break;
                    }
                }

                if(disvisible){
                    continue;
                }

                canvas.drawLine(dividerLeftMargin, y, getWidth()
                        - dividerRightMargin, y, dividerPaint);
            }
        }

        // lastDividerMatchParent has no XML attribute and is set only by its setter. This line is
        // reached only when drawMiddle is on. It is drawn at the final y, which is the bottom of
        // the last child the loop counted, not of the final child.
        if (!drawBottom && lastDividerMatchParent) {
            canvas.drawLine(0, y, getWidth(), y, dividerPaint);
        }

    }

    public void setDrawDivider(boolean drawDivider) {
        this.drawDivider = drawDivider;
    }

    public void setDrawTop(boolean isDraw) {
        drawTop = isDraw;
    }

    public void setDrawMiddle(boolean isDraw) {
        drawMiddle = isDraw;
    }

    public void setDrawBottom(boolean isDraw) {
        drawBottom = isDraw;
    }

    /**
     * 是否包含头部Title
     */
    public void setContainTitle(boolean isContain){
        this.containTitle = isContain;
    }

    public void setDividerLeftMargin(int leftMargin){
        dividerLeftMargin = leftMargin;
    }

    public void setDividerRightMargin(int rightMargin){
        dividerRightMargin = rightMargin;
    }

    /**
     * 不绘制底部线时, 最后一条分割线和父布局的宽度保持一致
     */
    public void setLastDividerMatchParent(boolean match){
        this.lastDividerMatchParent = match;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }
}
