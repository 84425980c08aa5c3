/*
 * Fills a NewAlertDialog with the update title and the confirm and cancel buttons. setContent
 * picks the message for a forced or an optional update. setActionsVisible(false) hides the cancel
 * button and the margin view next to it and leaves confirm visible.
 */
package com.lanvelor.mobiletour.base.foundation.utils.app;

import android.content.Context;
import android.view.View;

import com.lanvelor.mobiletour.base.R;
import com.lanvelor.mobiletour.base.foundation.widget.dialog.NewAlertDialog;

/**
 * The app update prompt: "立即更新" starts the download; "以后再说" is offered unless the update
 * is forced.
 */
public class UpdateDialog extends NewAlertDialog {

    public UpdateDialog(Context context, ActionListener actionListener) {
        super(context, null, actionListener);
        showTitle().setText("发现新版本");
        showConfirmButton().setText("立即更新");
        showCancelButton().setText("以后再说");
    }

    /**
     * This only sets the text; whether cancel is shown is set separately through
     * setActionsVisible, so a forced update needs both calls.
     */
    public void setContent(boolean forceUpdate) {
        showContentShowView().setText(forceUpdate ? "当前版本需要更新后才能继续使用，请立即更新。" : "有新版本可以更新，是否现在更新？");
    }

    public void setActionsVisible(boolean visible) {
        findViewById(R.id.bt_cancel).setVisibility(visible ? View.VISIBLE : View.GONE);
        findViewById(R.id.margin_view).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
