/*
 * Draws an EditText as a row of passwordLength square cells. The row is a rounded box in
 * borderColor with a white inner fill inset by 5 px, divided by vertical lines, with one filled
 * dot per entered character. onMeasure and onSizeChanged both derive the height as width /
 * passwordLength. onTextChanged updates inputLength and requests a redraw, and onDraw paints only
 * from the cached rectangles and inputLength. Because onDraw never calls super, the EditText's own
 * text and cursor are not drawn.
 */
package com.alsaria.android.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

public class PasswordInputView extends AppCompatEditText {

    private int borderColor = 0xFFCCCCCC;
    private float borderWidth = 5;
    private float borderRadius = 0;
    private int passwordLength = 6;
    private int passwordColor = 0xFFCCCCCC;
    private float passwordDotRadius = 8;
    private float passwordCornerRadius = 3;

    private RectF borderRect;
    private RectF innerRect;
    private Paint dotPaint;
    private Paint borderPaint;
    private int viewWidth;
    private int viewHeight;

    // 已输入的字符数
    private int inputLength;


    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attributeSet) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The built-in defaults are converted from sp to pixels, truncated to whole pixels, before
        // XML attributes override them. Attribute dimensions arrive already in pixels from
        // getDimension.
        borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, borderWidth, displayMetrics);
        borderRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, borderRadius, displayMetrics);
        passwordDotRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, passwordDotRadius, displayMetrics);
        passwordCornerRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, passwordCornerRadius, displayMetrics);

        Resources.Theme theme = context.getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(attributeSet, R.styleable.PasswordInputView, 0, 0);

        borderColor = typedArray.getColor(R.styleable.PasswordInputView_borderColor, borderColor);
        borderWidth = typedArray.getDimension(R.styleable.PasswordInputView_borderWidth, borderWidth);
        borderRadius = typedArray.getDimension(R.styleable.PasswordInputView_borderRadius, borderRadius);
        passwordLength = typedArray.getInt(R.styleable.PasswordInputView_passwordLength, passwordLength);
        passwordColor = typedArray.getColor(R.styleable.PasswordInputView_passwordColor,passwordColor);
        // The dot radius is read from the passwordWidth attribute.
        passwordDotRadius = typedArray.getDimension(R.styleable.PasswordInputView_passwordWidth, passwordDotRadius);
        passwordCornerRadius = typedArray.getDimension(R.styleable.PasswordInputView_passwordRadius, passwordCornerRadius);

        // The TypedArray must be recycled once its values are copied into fields.
        typedArray.recycle();

        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);

        dotPaint.setStrokeWidth(passwordDotRadius);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(passwordColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The outer rounded rect is filled in borderColor and the white inner rect painted over
        // it, leaving a 5 px frame.
        borderPaint.setColor(borderColor);
        canvas.drawRoundRect(borderRect, borderRadius, borderRadius, borderPaint);

        borderPaint.setColor(0xFFFFFFFF);
        canvas.drawRoundRect(innerRect, borderRadius, borderRadius, borderPaint);

        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(3);

        // Divider x positions use integer division. For example, width 600 with 6 cells gives
        // lines at 100, 200, 300, 400 and 500.
        for (int i = 1; i < passwordLength; i++) {
            float posX = viewWidth * i / passwordLength;
            canvas.drawLine(posX, 0, posX, viewHeight, borderPaint);
        }


        float poxY = viewHeight / 2;
        // Example: width 600 and 6 cells give a half-cell of 50, so dot i is centred at 100*i+50,
        // at y = 50 for a height of 100.
        float singlePostion = viewWidth / passwordLength / 2;
        for (int i = 0; i < inputLength; i++) {
            float posX = viewWidth * i / passwordLength + singlePostion;

            canvas.drawCircle(posX, poxY, passwordDotRadius, dotPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int modeH = MeasureSpec.getMode(heightMeasureSpec);
        // The parent's height mode is kept but the size is replaced; for example, width 600 with 6
        // cells asks for height 100.
        int h = w / passwordLength;
        int height = MeasureSpec.makeMeasureSpec(h, modeH);

        super.onMeasure(widthMeasureSpec, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        // The height is recomputed from the width rather than taken from h, so the drawing stays
        // consistent with onMeasure.
        viewHeight = viewWidth / passwordLength;
        borderRect = new RectF(0, 0, viewWidth, viewHeight);
        innerRect = new RectF(borderRect.left + 5, borderRect.top + 5,
                borderRect.right - 5, borderRect.bottom - 5);

    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        String val = text.toString();
        // The number of dots drawn equals the current text length.
        inputLength = val.length();
        invalidate();
    }
}
