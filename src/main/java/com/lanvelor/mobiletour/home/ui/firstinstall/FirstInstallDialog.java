/*
 * Shows a centered dialog with no title and a fixed resource width. Its buttons report the user's
 * answer to a NewAlertDialog.ActionListener, and its two protocol links open WebViewActivity on a
 * page address. Agreeing dismisses the dialog and then calls onConfirm, while disagreeing calls
 * onCancel without dismissing it. A click from any other view this listener is set on closes the
 * dialog.
 */
package com.lanvelor.mobiletour.home.ui.firstinstall;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lanvelor.mobiletour.base.foundation.widget.dialog.NewAlertDialog;
import com.lanvelor.mobiletour.home.R;

import react.com.webview.hybrid.activity.WebViewActivity;

public class FirstInstallDialog extends Dialog implements View.OnClickListener {

    private NewAlertDialog.ActionListener listener;
    private Context context;

    public FirstInstallDialog(Context context, NewAlertDialog.ActionListener listener) {
        super(context);
        this.listener = listener;
        this.context = context;
        // Must come before setContentView, because the window rejects feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_first_install_app_dialog);
        // Runs after setContentView so that findViewById can find the buttons and links.
        initViews();
    }

    private void initViews() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            WindowManager windowManager = window.getWindowManager();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            // Width is the dialog_update_width dimension in pixels, and the height wraps the
            // content.
            params.width = (int) window.getContext().getResources().getDimension(R.dimen.dialog_update_width);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        findViewById(R.id.first_install_dialog_disagree).setOnClickListener(this);
        findViewById(R.id.first_install_dialog_agree).setOnClickListener(this);
        findViewById(R.id.first_install_dialog_user_protocol).setOnClickListener(this);
        findViewById(R.id.first_install_dialog_privacy_protocol).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.first_install_dialog_disagree) {
            if (listener != null) {
                listener.onCancel();
            }
        } else if (id == R.id.first_install_dialog_agree) {
            // The dialog is dismissed before onConfirm, so the listener runs while the dialog is
            // already closing.
            this.dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        } else if (id == R.id.first_install_dialog_user_protocol) {
            // The page address goes in the "url" extra, and the dialog stays open behind the new
            // activity.
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            // 用户协议
            intent.putExtra("url", "https://portal.example/hb/me/#/agreement");
            getContext().startActivity(intent);
        } else if (id == R.id.first_install_dialog_privacy_protocol) {
            // Works like the user protocol link, with its own page address in the "url" extra.
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            // 隐私协议
            intent.putExtra("url", "https://portal.example/hb/me/#/Privacy");
            getContext().startActivity(intent);
        } else {
            this.dismiss();
        }
    }
}
