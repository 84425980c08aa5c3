/*
 * Code-entry screen: it shows where the code was sent, plays a background video, runs a 60-second
 * resend countdown and submits automatically once six characters are typed. Phone, area code and
 * registry entry arrive as arguments from LoginFragment. VerificationCodePresenter does both
 * requests, and finishWithSuccess hands result 943 back to LoginFragment.
 */
package react.com.login.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lanvelor.mobiletour.base.app.LvmmBaseFragment;
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil;
import com.lanvelor.mobiletour.base.foundation.utils.logutils.AppLogger;

import java.io.File;

import react.com.login.R;
import react.com.login.presenter.VerificationCodePresenter;
import react.com.login.utils.VerificationCodeEditText;

import tv.danmaku.ijk.media.example.widget.media.player.IjkPlayerView;

public class VerificationCodeFragment extends LvmmBaseFragment {

    private Context context;
    private View rootView;

    private IjkPlayerView videoView;

    private TextView phoneNumberView, resendHintView, resendButton;
    private VerificationCodeEditText codeInput;

    /**
     * getString overwrites these and yields null for a missing key, so the empty defaults only
     * hold when there are no arguments.
     */
    private String showPhoneNumber = "";
    private String phoneNumber = "";// 手机号
    private String areaNumber = "";// 区号

    /**
     * Replaced by a fresh timer on each resend.
     */
    private ResendCountDownTimer countDownTimer = null;

    private VerificationCodePresenter verificationPresenter;
    private String registryEntry;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_verification_code, container, false);

        readArguments();

        initBackButton();

        initViews();

        return rootView;
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            showPhoneNumber = arguments.getString("showPhoneNumber");
            phoneNumber = arguments.getString("phoneNumber");// 用于服务端请求的手机号
            areaNumber = arguments.getString("areaNumber");
            registryEntry = arguments.getString("registryEntry");
        }

        // Created after context is set in onCreateView, since the presenter receives it.
        verificationPresenter = new VerificationCodePresenter(context, this);
    }

    private void initBackButton() {
        rootView.findViewById(R.id.back_view).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Back only closes the host without a result, so LoginFragment does nothing on
                // return.
                hostActivity.finish();
            }
        });
    }

    private void initViews() {
        phoneNumberView = (TextView) rootView.findViewById(R.id.tv_vc_phone_number);
        // For example, area "86" and "123 4567 8901" show "验证码已发送至 +86 123 4567 8901".
        phoneNumberView.setText("验证码已发送至 +" + areaNumber + " " + showPhoneNumber);

        codeInput = (VerificationCodeEditText) rootView.findViewById(R.id.et_verification_code);
        initCodeInput();

        resendHintView = (TextView) rootView.findViewById(R.id.time_view);

        resendButton = (TextView) rootView.findViewById(R.id.btn_vc_submit);
        resendButton.setOnClickListener(resendClickListener);

        // 此处需要重置时间器
        resendButton.setClickable(false);
        // 60000 ms in total with a tick every 1000 ms; the button stays unclickable until
        // onFinish.
        countDownTimer = new ResendCountDownTimer(60000, 1000);
        countDownTimer.start();

        videoView = (IjkPlayerView) rootView.findViewById(R.id.video_view);
        videoView.setOptions(true, true, (ImageView) rootView.findViewById(R.id.foreground_view));

        // 优先播放已下载的视频，否则播放内置视频
        File videoFile = new File(hostActivity.getFilesDir(), "login_video" + SystemUtil.getVersionCode() + ".mp4");
        if (videoFile.exists()) {
            videoView.initSetting("file://" + videoFile.getAbsolutePath(), true, true);
        } else {
            videoView.setRawId(R.raw.login_video);
        }
    }

    private void initCodeInput() {
        codeInput.setTextIndexChangeListener(new VerificationCodeEditText.TextLengthListener() {
            @Override
            public void onTextLengthChanged(CharSequence s, int length) {
                AppLogger.logDebugWithTag("onTextIndexChange", "  " + codeInput.getText().toString());
                // Submits every time the length reaches 6, including after a deletion and retype.
                if (length == 6) {
                    submitCode();
                }
            }
        });
    }

    private View.OnClickListener resendClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A new countdown starts before the request; its ticks disable the button and show the
            // hint again.
            countDownTimer = new ResendCountDownTimer(60000, 1000);
            countDownTimer.start();
            verificationPresenter.requestVerificationCode(areaNumber, phoneNumber);
        }
    };

    public void finishWithSuccess() {
        // LoginFragment treats 943 on request 503 as completion and finishes its host with 395.
        getActivity().setResult(943);
        getActivity().finish();
    }

    private void submitCode() {
        // The arguments go as area code, space-free number, typed code, then registry entry.
        verificationPresenter.verifyCode(areaNumber, phoneNumber, codeInput.getText().toString(), registryEntry);
    }

    /**
     * Drives the resend button: each tick dims and disables it with a seconds label, and the
     * finish re-enables it.
     */
    class ResendCountDownTimer extends CountDownTimer {

        ResendCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            resendButton.setClickable(true);
            // Alpha is only restored while attached, though clickability and the hint change
            // regardless.
            if (getActivity() != null) {
                resendButton.setAlpha(1.0f);
            }
            resendHintView.setVisibility(android.view.View.GONE);
            resendButton.setOnClickListener(resendClickListener);
        }

        @Override
        public void onTick(long time) {
            // Once detached, the timer cancels itself instead of updating views.
            if (getActivity() == null) {
                cancel();
            } else {
                resendButton.setAlpha(0.5f);
                resendHintView.setVisibility(android.view.View.VISIBLE);
                // Integer division truncates; for example, 30500 ms left shows "30S 重新获取".
                resendHintView.setText(time / 1000 + "S 重新获取");
                resendButton.setClickable(false);
            }
        }
    }
}
