/*
 * Base for the app's dialogs. The constructor only stores the context and theme. A subclass must
 * call initWindow once its own fields are set, because initWindow inflates the subclass's
 * createView, installs it, and applies cancel, dim and animation settings to the window attributes
 * that setSize and setDimAmount later edit.
 */
package com.lanvelor.mobiletour.base.foundation.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanvelor.mobiletour.base.R;

public abstract class BaseDialog extends Dialog {

    protected Context context;

    protected abstract View createView();

    private Window window;
    /**
     * Holds the window's attributes object. It is null until initWindow runs, so setSize and
     * setDimAmount must not be called before that.
     */
    protected WindowManager.LayoutParams layoutParams;

    protected BaseDialog(Context context) {
        this(context, R.style.DT_DIALOG_THEME);
    }

    protected BaseDialog(Context context, int themeId) {
        super(context, themeId);
        this.context = context;
    }

    protected void initWindow() {
        //create view.
        super.setContentView(createView());
        window = this.getWindow();

        layoutParams = window.getAttributes();

        // 设置点击外部可取消
        super.setCancelable(true);
        super.setCanceledOnTouchOutside(true);

        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        layoutParams.alpha = 0.98765f;
        layoutParams.dimAmount = 0.56789f;

        // 设置出现、消失动态效果
        window.setWindowAnimations(R.style.DT_DIALOG_ANIMATIONS);

        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    public void setSize(int width, int height) {
        layoutParams.width = width;
        layoutParams.height = height;
    }

    public void setDimAmount(float dimAmount) {
        layoutParams.dimAmount = dimAmount;
    }

}
