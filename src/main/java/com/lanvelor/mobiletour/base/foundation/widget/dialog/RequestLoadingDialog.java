/*
 * Loading dialog set up like the common one but inflating a different Lottie layout: undimmed, a
 * square window scaled from screen width, and start and stop guarded by the animation's running
 * state.
 */
package com.lanvelor.mobiletour.base.foundation.widget.dialog;

import android.content.Context;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.lanvelor.mobiletour.base.R;
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil;

/**
 * <p> 请求网络等待框
 */
public class RequestLoadingDialog extends BaseDialog {

    private LottieAnimationView animationView;


    public RequestLoadingDialog(Context context) {
        super(context, R.style.KC_DIALOG_Translucent);
        initWindow();

        setDimAmount(0);
        // 以 375 宽度为基准的 60
        int sizeInPx = 60 * SystemUtil.getScreenWidth(context) / 375;
        setSize(sizeInPx, sizeInPx);

    }


    @Override
    protected View createView() {
        animationView = (LottieAnimationView) View.inflate(context, R.layout.request_lottie_view, null);
        return animationView;
    }

    public void startAnimation(){
        if(animationView!=null&&!animationView.isAnimating()){
            animationView.playAnimation();
        }
    }

    public void stopAnimation(){
        // Cancels only while running, so stopping an idle dialog does nothing.
        if(animationView!=null&&animationView.isAnimating()){
            animationView.cancelAnimation();
        }
    }

}
