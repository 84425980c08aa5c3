/*
 * Draws a horizontal line along the top edge, the bottom edge or both of a horizontal
 * LinearLayout, on top of its children. Every constructor reads the line's colour, thickness and
 * left/right insets from attributes, and showWhich picks which edges dispatchDraw paints.
 * setShowWhich changes that choice at run time and asks for a redraw.
 */
package com.alsaria.android.ui.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.alsaria.android.ui.R;

/**
 * 添加顶部和底部的支持显示的线
 */
public class BorderLineLinearLayout extends LinearLayout {

    /**
     * linePaint carries the colour and uses the line thickness as its stroke width; lineHeight is
     * also used to lift the bottom line off the lower edge.
     */
    private Paint linePaint;
    private int lineHeight, linePaddingLeft, linePaddingRight;

    /**
     * 0 顶部
     * 1 底部
     * -1 全部
     */
    private int showWhich = -1;

    public BorderLineLinearLayout(Context context) {
        super(context);
        readAttributes(context, null);
    }


    public BorderLineLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public BorderLineLinearLayout(Context context,
                                  AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * All constructors call this. Attributes missing from attrs, or all of them when attrs is
     * null, take the defaults given here: light grey, 1 px thick, no insets, both lines. Because
     * it runs after the super constructor, it forces horizontal orientation over any orientation
     * set in XML.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BorderLineLinearLayout);
        int lineColor = ta.getColor(R.styleable.BorderLineLinearLayout_line_color, Color.parseColor("#dddddd"));
        lineHeight = ta.getDimensionPixelSize(R.styleable.BorderLineLinearLayout_line_height, 1);
        linePaddingLeft = ta.getDimensionPixelSize(R.styleable.BorderLineLinearLayout_line_paddingLeft, 0);
        linePaddingRight = ta.getDimensionPixelSize(R.styleable.BorderLineLinearLayout_line_paddingRight, 0);
        showWhich = ta.getInt(R.styleable.BorderLineLinearLayout_show_which, -1);
        ta.recycle();

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(lineHeight);

        setOrientation(HORIZONTAL);
    }

    /**
     * 设置线条颜色
     */
    public void setLineColor(int color){
        // Changes only the paint, so the new colour shows on whatever draw comes next.
        linePaint.setColor(color);
    }

    /**
     * 设置显示那个线
     * @param which 0 顶部, 1 底部, -1 所有的线
     */
    public void setShowWhich(int which){
        this.showWhich = which;
        postInvalidate();
    }

    /**
     * The lines are drawn after super.dispatchDraw so they sit above the children. Any showWhich
     * other than -1, 0 or 1 draws no line. The bottom line is raised by lineHeight: with a height
     * of 100 and a thickness of 2 it is drawn at y = 98.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if(-1 == showWhich || 0 == showWhich ) {
            //绘制顶部的线
            canvas.drawLine(linePaddingLeft, 0, getWidth() - linePaddingRight, 0, linePaint);
        }

        if(-1 == showWhich || 1 == showWhich ) {
            //绘制底部的线
            canvas.drawLine(linePaddingLeft, getHeight() - lineHeight, getWidth() - linePaddingRight, getHeight() - lineHeight, linePaint);
        }
    }
}
