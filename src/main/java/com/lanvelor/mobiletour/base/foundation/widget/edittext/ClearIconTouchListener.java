/*
 * Clears an EditText when a touch lands in the strip covered by its right compound drawable. It
 * never consumes the event, so normal editing touches still reach the view.
 */
package com.lanvelor.mobiletour.base.foundation.widget.edittext;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 点击右侧清除图标时清空输入框
 */

public class ClearIconTouchListener implements View.OnTouchListener {


    private EditText editText;

    public ClearIconTouchListener(EditText editText) {
        this.editText = editText;
    }

    @Override
    public boolean onTouch(final View v, MotionEvent event) {

        // Compound drawables come in left, top, right, bottom order, so index 2 is the right icon.
        final Drawable right = editText.getCompoundDrawables()[2];
        // For a width of 500, right padding of 20 and an icon 40 wide, x must lie strictly between
        // 440 and 480. Any action in that strip clears the text, not only a tap.
        if (right != null && event.getX() > editText.getWidth() - right.getIntrinsicWidth()
                - editText.getPaddingRight() && event.getX() < editText.getWidth() - editText.getPaddingRight()) {
            editText.setText("");
            return false;
        }

        return false;
    }


}
