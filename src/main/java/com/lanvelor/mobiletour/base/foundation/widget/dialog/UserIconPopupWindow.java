/*
 * Full-screen popup offering album, camera and cancel buttons for a user icon. Each button
 * forwards its click to the single listener passed in, which can tell them apart by the view's id.
 * The window is focusable and touchable with a translucent backdrop, and a touch released above
 * the menu panel dismisses it.
 */
package com.lanvelor.mobiletour.base.foundation.widget.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.lanvelor.mobiletour.base.R;
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil;

public class UserIconPopupWindow extends PopupWindow {

    private View mMenuView;
    private Button photo, takePhoto, cancel;

    public UserIconPopupWindow(final Activity context, final View.OnClickListener itemsOnClick) {
        super(context);
        SystemUtil.setLayoutInScreen(this, true);

        LayoutInflater inflater = context.getLayoutInflater();
        mMenuView = inflater.inflate(R.layout.dialog_mine_alert_usericon, null);
        // 相册
        photo = (Button) mMenuView.findViewById(R.id.usericon_btn_photo);
        // 拍照
        takePhoto = (Button) mMenuView.findViewById(R.id.usericon_btn_takephoto);
        // 取消
        cancel = (Button) mMenuView.findViewById(R.id.usericon_btn_cancel);

        // 取消按钮
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel does not dismiss by itself; the shared listener must dismiss if the popup
                // should close.
                itemsOnClick.onClick(v);
            }
        });

        // 相册点击事件
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemsOnClick.onClick(v);
            }
        });

        // 去拍照
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemsOnClick.onClick(v);
            }
        });

        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);

        // Adjust-resize lets the window shrink when the soft keyboard appears.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x30000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The panel's top edge, in the menu view's coordinates, is the boundary between
                // backdrop and panel.
                int height = mMenuView.findViewById(R.id.usericon_pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // With a panel top of 1200 px, releasing at y = 300 dismisses, while releasing
                    // at y = 1500 over the panel leaves it open.
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the root view, including down and move
                // events that never dismiss.
                return true;
            }
        });

    }

}
