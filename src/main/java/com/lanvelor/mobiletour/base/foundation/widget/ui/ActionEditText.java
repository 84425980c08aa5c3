/*
 * An EditText that rewrites the editor options it reports to the input method, so the enter key
 * performs an action.
 */
package com.lanvelor.mobiletour.base.foundation.widget.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 功能描述：调整输入法的动作按钮设置
 */

public class ActionEditText extends AppCompatEditText {
    public ActionEditText(Context context) {
        super(context);
    }

    public ActionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
        // Keeps only the action bits; if any bit of 6 is set among them, they are replaced by
        // exactly 6. Example: action bits 3 give 3 & 6 = 2, so 3 ^ 3 clears them and OR 6 sets 6,
        // while action bits 1 give 1 & 6 = 0 and are left as they are.
        int imeActions = outAttrs.imeOptions & EditorInfo.IME_MASK_ACTION;
        if ((imeActions & 6) != 0) {
            // 清除对应的位数
            outAttrs.imeOptions = outAttrs.imeOptions ^ imeActions;
            // 或加上需要的位数
            outAttrs.imeOptions |= 6;
        }
        // 去掉IME_FLAG_NO_ENTER_ACTION，让回车键执行动作
        if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            // 清除对应位数的值
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }

        // outAttrs is changed after super has filled it, and the connection super created is
        // returned unchanged.
        return inputConnection;
    }
}
