/*
 * Confirm/cancel message dialog. The constructor stores title, message and ok listener before
 * initWindow, because createView reads them when it inflates the layout named by getLayoutId and
 * binds a title, a scrollable message and two buttons. The text and color setters act on those
 * buttons, so they work only after construction. Both buttons dismiss the dialog, and ok then runs
 * its listener.
 */
package com.lanvelor.mobiletour.base.foundation.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanvelor.mobiletour.base.R;
import com.lanvelor.mobiletour.base.foundation.utils.comm.StringUtils;

/**
 * 确认/取消
 *
 */
public class SimpleMessageDialog extends BaseDialog {

    private String title;
    private String message;
    private TextView messageView;
    private View.OnClickListener okListener;
    private TextView okView;
    private TextView cancelView;

    private Intent intent;

    public SimpleMessageDialog(Context context, String title, String message, View.OnClickListener okListener) {
        super(context, R.style.COMMON_SIMPLE_DIALOG_THEME);
        this.title = title;
        this.message = message;
        this.okListener = okListener;
        initWindow();
    }

    @Override
    protected View createView() {
        View view = View.inflate(context, getLayoutId(), null);
        // When title is null or empty, the title view keeps its layout-defined state.
        if (!StringUtils.isEmpty(title)) {
            final TextView titleTextView = (TextView) view.findViewById(R.id.msg_title_view);
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(title);
        }
        messageView = (TextView) view.findViewById(R.id.msg_view);
        // ScrollingMovementMethod lets a long message scroll inside the text view.
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
        messageView.setText(message);

        cancelView = (TextView) view.findViewById(R.id.cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // With no ok listener but an intent set, ok starts that activity; this choice is made
        // once, while the view is built.
        if ((okListener == null) && (intent != null)) {
            okListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    context.startActivity(intent);
                }
            };
        }
        okView = (TextView) view.findViewById(R.id.ok);
        okView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismiss runs first, then the listener receives the clicked ok view.
                dismiss();
                if (okListener != null) {
                    okListener.onClick(v);
                }
            }
        });

        return view;
    }

    // 子类可重写以更换布局
    public int getLayoutId() {
        return R.layout.dialog_common_simple;
    }

    public void setCancelTextColor(int evaluateColor) {
        // The argument is a color resource id resolved through ContextCompat, not a packed color
        // value.
        cancelView.setTextColor(ContextCompat.getColor(context, evaluateColor));
    }

    public void setCancelText(String msg) {
        if (StringUtils.isEmpty(msg) == false) {
            cancelView.setText(msg);
        } else {
            // A null or empty label hides the button instead of showing blank text.
            cancelView.setVisibility(View.GONE);
        }
    }

    public void setOkTextColor(int evaluateColor) {
        okView.setTextColor(ContextCompat.getColor(context, evaluateColor));
    }

    public void setOkText(String msg) {
        if (StringUtils.isEmpty(msg) == false) {
            okView.setText(msg);
        } else {
            okView.setVisibility(View.GONE);
        }
    }

}
