/*
 * Configurable alert whose layout holds a title, message, input field, image, progress bar and two
 * buttons. The constructor stores the message and listener before initWindow, since createView
 * reads both while binding views. Callers reveal optional parts with the show methods, each
 * returning the view so its text or style can be set. Confirm and cancel dismiss the dialog and
 * then report to the action listener.
 */
package com.lanvelor.mobiletour.base.foundation.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelor.mobiletour.base.R;

/**
 *  新的AlertDialog
 *  添加了输入框，只有内容文本的样式
 */
public class NewAlertDialog extends BaseDialog {

    private TextView titleView;
    private TextView contentView;
    private TextView confirmButton;
    private TextView cancelButton;
    private TextView contentShowView;
    private View marginView;
    private View dividerLine;
    private ActionListener actionListener;  //按钮监听
    private ImageClickListener imageClickListener;  //图片点击监听
    private String message;
    private EditText editText;
    private RelativeLayout editLayout;
    private ImageView imageView;
    private ProgressBar progressBar;
    /**
     * When true, which is the initial value, confirm dismisses before calling onConfirm; when
     * false the dialog stays open after confirm.
     */
    private boolean dismissOnConfirm =true;

    public NewAlertDialog(Context context, String message, ActionListener actionListener) {
        super(context);
        this.message = message;
        this.actionListener = actionListener;
        initWindow();
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_new_alert, null);

        titleView = view.findViewById(R.id.title);
        contentView = view.findViewById(R.id.content);

        // A null or empty message leaves the content view's layout-defined visibility unchanged.
        if (!TextUtils.isEmpty(message)){
            contentView.setText(message);
            contentView.setVisibility(View.VISIBLE);
        }

        confirmButton = view.findViewById(R.id.bt_confirm);
        cancelButton = view.findViewById(R.id.bt_cancel);
        marginView = view.findViewById(R.id.margin_view);
        dividerLine = view.findViewById(R.id.dialog_line);
        contentShowView = view.findViewById(R.id.content_show);
        editLayout = view.findViewById(R.id.edit_layout);
        editText = view.findViewById(R.id.edit);
        imageView = view.findViewById(R.id.img);
        progressBar = view.findViewById(R.id.progressBar);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal runs before the listener, and with a null listener the click only
                // closes the dialog.
                if(dismissOnConfirm) {
                    dismiss();
                }
                if (actionListener != null) {
                    actionListener.onConfirm();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel always dismisses, regardless of dismissOnConfirm, then notifies the
                // listener if one was given.
                dismiss();
                if (actionListener != null) {
                    actionListener.onCancel();
                }
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the image do nothing unless an image click listener is set.
                if (imageClickListener != null){
                    imageClickListener.onImageClick();
                }
            }
        });

        return view;
    }

    // 显示确定按钮
    public TextView showConfirmButton() {
        confirmButton.setVisibility(View.VISIBLE);
        return confirmButton;
    }

    // 显示取消按钮
    public TextView showCancelButton(){
        // The margin view is made visible together with the cancel button.
        marginView.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        return cancelButton;
    }

    //显示标题
    public TextView showTitle(){
        titleView.setVisibility(View.VISIBLE);
        return titleView;
    }

    //显示内容视图，返回间隔视图
    public View showMarginView(){
        // Although it returns the margin view, this makes the message view visible; the caller
        // gets the margin view to adjust separately.
        contentView.setVisibility(View.VISIBLE);

        return marginView;
    }

    //显示内容文本视图
    public TextView showContentShowView() {
        contentShowView.setVisibility(View.VISIBLE);

        return contentShowView;
    }

    /**
     * Receives confirm and cancel clicks. Cancel always arrives after dismissal, and confirm does
     * too unless dismissOnConfirm is false.
     */
    public interface ActionListener {
        void onConfirm();

        void onCancel();
    }

    public interface ImageClickListener {
        void onImageClick();
    }
}
