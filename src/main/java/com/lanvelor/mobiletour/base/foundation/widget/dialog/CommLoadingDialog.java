/*
 * Small loading dialog showing a Lottie animation. The constructor builds the window with no dim
 * behind it and sizes it to a square scaled from screen width; callers start and stop the
 * animation explicitly.
 */
package com.lanvelor.mobiletour.base.foundation.widget.dialog;

import android.content.Context;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.lanvelor.mobiletour.base.R;
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil;
import com.lanvelor.mobiletour.base.foundation.utils.logutils.AppLogger;

/**
 * <p> 请求网络等待框
 */
public class CommLoadingDialog extends BaseDialog {

    private LottieAnimationView animationView;

    public CommLoadingDialog(Context context) {
        super(context, R.style.KC_DIALOG_Translucent);
        initWindow();

        setDimAmount(0);
        // 以 375 宽度为基准的 60
        int sizeInPx = 60 * SystemUtil.getScreenWidth(context) / 375;
        AppLogger.logDebug("CommLoadingDialog:" + sizeInPx);
        setSize(sizeInPx, sizeInPx);


    }


    @Override
    protected View createView() {
        animationView = (LottieAnimationView) View.inflate(context, R.layout.lottie_view, null);
        return animationView;
    }

    public void setMessage(String message) {
    }

    public void startAnimation() {
        // The guards mean repeated calls do not restart a running animation or cancel an idle one.
        if (animationView != null && !animationView.isAnimating()) {
            animationView.playAnimation();
        }
    }

    public void stopAnimation() {
        if (animationView != null && animationView.isAnimating()) {
            animationView.cancelAnimation();
        }
    }

}
