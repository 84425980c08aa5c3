/*
 * An ImageView that, when it has text, tints the drawn image with a background color and draws
 * that text centred on top. Text, size, color and tint come from the DrawTextImageView styled
 * attributes, read once in the constructor; with no text the image is drawn untouched.
 */
package com.alsaria.android.ui.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alsaria.android.ui.R;

public class DrawTextImageView extends ImageView {
    private Paint textPaint;
    private String text;
    private String savedText;
    private int backgroundColor;

    public DrawTextImageView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public DrawTextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public DrawTextImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DrawTextImageView);
        text = a.getString(R.styleable.DrawTextImageView_draw_text);
        savedText = text;
        // Falls back to 12 pixels when the size attribute is absent.
        float textSize = a.getDimensionPixelSize(R.styleable.DrawTextImageView_draw_textSize, 12);
        textPaint.setTextSize(textSize);
        int textColor = a.getColor(R.styleable.DrawTextImageView_draw_textColor, Color.WHITE);
        textPaint.setColor(textColor);
        backgroundColor = a.getColor(R.styleable.DrawTextImageView_backgroundColor, 7 << 28);
        a.recycle();
    }

    private float getTextVerticalOffset(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so this sum is the baseline shift that centres glyphs vertically;
        // with ascent -10 and descent 3 it is -7, and a view 100px high puts the baseline at 53.5.
        return fm.descent + fm.ascent;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        float x = (getMeasuredWidth() - textPaint.measureText(text)) / 2;
        float y = (getMeasuredHeight() - getTextVerticalOffset(textPaint)) / 2;
        // Drawn after super.dispatchDraw, so the color covers the whole view over the image, and
        // the text then goes over the color.
        canvas.drawColor(backgroundColor);
        canvas.drawText(text, x, y, textPaint);
    }
}
