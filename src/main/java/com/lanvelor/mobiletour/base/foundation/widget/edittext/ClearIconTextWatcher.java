/*
 * Shows a clear icon at the right end of an EditText while it has focus and holds text that is not
 * only whitespace, and removes the icon otherwise. The icon is loaded once, with its bounds set,
 * because setCompoundDrawables draws nothing for a drawable without bounds.
 */
package com.lanvelor.mobiletour.base.foundation.widget.edittext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.lanvelor.mobiletour.base.R;

/**
 * 清除按钮提示
 */
public class ClearIconTextWatcher implements TextWatcher {

    private EditText editText;
    private final Drawable clearIcon;
    private Context context;

    public ClearIconTextWatcher(Context context, EditText editText) {
        this.context = context;
        this.editText = editText;
        clearIcon = loadClearIcon(R.drawable.comm_ic_edit_clear);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String editable = editText.getText().toString();
        // Text of only spaces, such as "  ", passes the first check but fails the trimmed one, so
        // no icon is shown.
        if (editText.isFocused() && !TextUtils.isEmpty(editable) && !TextUtils.isEmpty(editable.trim())) {
            this.editText.setCompoundDrawables(null, null, clearIcon, null);
        } else {
            this.editText.setCompoundDrawables(null, null, null, null);
        }

        // Collapses any selection to its start, so the cursor stays where the selection began
        // after the drawables change.
        this.editText.setSelection(this.editText.getSelectionStart());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 加载清除按钮，自带宽高
     */
    private Drawable loadClearIcon(int resId) {
        // ContextCompat can return null here, and a null icon simply means nothing is shown.
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable != null) {
            // The bounds come from the minimum size, so the icon keeps its own width and height.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        return drawable;
    }

}
