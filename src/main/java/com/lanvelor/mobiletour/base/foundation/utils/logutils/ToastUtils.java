/*
 * Shows messages in one shared custom Toast, centered, with either a success or a fail icon. The
 * first call inflates layout_toast through createToastView and builds the Toast on the application
 * context. Later calls reuse it, change only the icon and text, and call show again. Empty strings
 * show nothing. showToastWithListener attaches a one-shot detach listener to the shared toast's
 * view.
 */
package com.lanvelor.mobiletour.base.foundation.utils.logutils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvelor.mobiletour.base.R;
import com.lanvelor.mobiletour.base.foundation.utils.comm.StringUtils;

/**
 * 描述：自定义平台Toast统一入口
 * 使用方法----静态方法直接调用
 * showSuccessToast（）显示正确情况的提示
 * showFailToast（）显示异常情况的提示
 */

public class ToastUtils {

    /**
     * Shared by all methods and created lazily. Its duration is set only when it is first created.
     */
    private static Toast toast;

    /**
     * 获取toast
     */
    public static Toast getToast() {
        return toast;
    }

    public static void showToastWithListener(Context context, String text,
                                             View.OnAttachStateChangeListener listener) {
        showSuccessToast(context, text);
        // The wrapper is added after show, to the view of whichever toast instance is shared at
        // that moment.
        toast.getView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {

            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                //只执行一次
                toast.getView().removeOnAttachStateChangeListener(this);
                listener.onViewDetachedFromWindow(view);

            }
        });
    }

    public static void showToast(Context context, String str) {
        showSuccessToast(context, str);
    }

    /**
     * showSuccessToast方法描述：显示成功的提示
     */
    public static void showSuccessToast(Context context, String str) {
        if (StringUtils.isNotEmpty(str)) {
            // The first toast is built here. After that only the icon and text are swapped on the
            // same view.
            if (toast == null) {
                Toast mToast;
                //自定义布局，自定义样式
                View view = createToastView(context.getApplicationContext(), R.drawable.comm_face_success, str);
                // The application context keeps this static Toast from holding on to an Activity.
                mToast = new Toast(context.getApplicationContext());
                toast = mToast;
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(view);
                toast.setGravity(Gravity.CENTER, 0, 0);

            } else {
                // These lookups depend on the view built by createToastView, which holds the
                // toast_tv and toast_pic ids.
                TextView tv = toast.getView().findViewById(R.id.toast_tv);
                ImageView tv_pic = toast.getView().findViewById(R.id.toast_pic);
                tv_pic.setImageResource(R.drawable.comm_face_success);
                tv.setText(str);
            }
            toast.show();
        }
    }

    /**
     * showFailToast方法描述：显示失败的提示
     */
    public static void showFailToast(Context context, String str) {
        if (StringUtils.isNotEmpty(str)) {
            if (toast == null) {
                Toast mToast;
                //自定义布局，自定义样式
                View view = createToastView(context.getApplicationContext(), R.drawable.comm_face_fail, str);
                mToast = new Toast(context.getApplicationContext());
                toast = mToast;
                // LENGTH_LONG applies only when this path creates the toast. A reused toast keeps
                // the duration it was created with.
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(view);
                toast.setGravity(Gravity.CENTER, 0, 0);
            } else {
                TextView tv = toast.getView().findViewById(R.id.toast_tv);
                ImageView iv = toast.getView().findViewById(R.id.toast_pic);
                iv.setImageResource(R.drawable.comm_face_fail);
                tv.setText(str);
            }
            toast.show();
        }
    }

    /**
     * 自定义toast样式
     */
    private static View createToastView(Context context, int iconResId, String str) {
        LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
        // Inflated with no parent because the view goes into a Toast, not a view hierarchy.
        View v = inflater.inflate(R.layout.layout_toast, null);

        ImageView iv = v.findViewById(R.id.toast_pic);
        TextView tv = v.findViewById(R.id.toast_tv);

        iv.setImageResource(iconResId);
        tv.setText(str);

        return v;

    }


}
