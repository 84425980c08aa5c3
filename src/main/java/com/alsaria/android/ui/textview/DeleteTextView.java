/*
 * A LabelView whose text, labels included, is drawn struck through, set once on the view's paint
 * at construction.
 */
package com.alsaria.android.ui.textview;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

public class DeleteTextView extends LabelView {
    public DeleteTextView(Context context) {
        this(context, null);
    }

    public DeleteTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyStrikeThrough();
    }

    private void applyStrikeThrough(){
        // setFlags replaces the whole flag set, leaving only strike-through and anti-aliasing.
        getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG |Paint.ANTI_ALIAS_FLAG);
    }

}
