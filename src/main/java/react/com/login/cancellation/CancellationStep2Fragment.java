/*
 * Second step: verifies the account's bound phone number with an SMS code through
 * CancellationPresenter, which reports back through the CancellationView callbacks. The number is
 * read from preferences under bindmobile and sent with both the code request and the check. A
 * successful send starts a 60-second countdown on the send button. The verdict pushes either step
 * 3 or the error page onto the back stack, so Back from either returns here.
 */
package react.com.login.cancellation;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanvelor.mobiletour.base.R;
import com.lanvelor.mobiletour.base.foundation.mvp.BaseMvpFragment;
import com.lanvelor.mobiletour.base.foundation.mvp.BasePresenter;
import com.lanvelor.mobiletour.base.foundation.utils.comm.PreferenceStore;
import com.lanvelor.mobiletour.base.foundation.utils.logutils.ToastUtils;

import react.com.login.cancellation.contract.CancellationContract;
import react.com.login.cancellation.presenter.CancellationPresenter;

public class CancellationStep2Fragment extends BaseMvpFragment implements View.OnClickListener, CancellationContract.CancellationView {
  private EditText msgCodeInput;
  private TextView sendCodeView;
  private Button verifyButton;
  private CancellationActivity activity;
  /**
   * Empty until preparePresenter reads it; initView shows whatever is held at that moment.
   */
  private String mobile = "";
  private SendCodeTimer countdownTimer;
  private TextView errorTipsView;

  @Override
  public BasePresenter createPresenter() {
    return newPresenter();
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_cancellation_setp2;
  }

  @Override
  public void preparePresenter() {
    activity = (CancellationActivity) getActivity();
    mobile = PreferenceStore.getString(activity, "bindmobile");
  }

  public CancellationPresenter newPresenter() { return new CancellationPresenter(); }

  @Override
  protected void initView(@NonNull View view) {
    ((TextView) view.findViewById(R.id.tv_user_mobile)).setText(mobile);
    errorTipsView = view.findViewById(R.id.tv_error_tips_msg_code);
    msgCodeInput = view.findViewById(R.id.et_msg_code);
    sendCodeView = view.findViewById(R.id.tv_send_code);
    verifyButton = view.findViewById(R.id.btn_verify);
    setTitleBar();
  }

  private void setTitleBar() {
    activity.setToolbarTitle("账号注销2/3");
  }

  @Override
  public void initListeners() {
      msgCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
          if (hasFocus) {
            errorTipsView.setVisibility(View.GONE);
          } else {
            String msgCode = msgCodeInput.getText().toString();
            // On leaving the field the tip shows for empty input or any code of four characters or
            // fewer: "1234" shows it, "12345" hides it.
            boolean result = (TextUtils.isEmpty(msgCode) || msgCode.length() <= 4);
            errorTipsView.setVisibility(result ? View.VISIBLE : View.GONE);
          }
        }
      });

    msgCodeInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) { updateVerifyButton(); }
    });
    sendCodeView.setOnClickListener(this);
    verifyButton.setOnClickListener(this);
  }

  private void updateVerifyButton() {
    // The button only needs some non-blank text; the length rule above affects only the tip, not
    // whether verification can be sent.
    if (TextUtils.isEmpty(msgCodeInput.getText().toString().trim())) {
      verifyButton.setEnabled(false);
    } else {
      verifyButton.setEnabled(true);
    }
  }

  @Override
  public void onClick(View v) {
    int viewId = v.getId();
    if (viewId == R.id.tv_send_code) {
      sendCode();
    } else if (viewId == R.id.btn_verify) {
      verifyCode();
    }
  }

  private void sendCode() {
      ((CancellationPresenter) presenter).requestVerificationCode(getContext(), this.mobile);
  }

  private void verifyCode() {
    String msgCode = msgCodeInput.getText().toString().trim();
    ((CancellationPresenter) presenter).verifyCode(getContext(), msgCode, this.mobile);
  }

  @Override
  public void showMessage(String tips) { ToastUtils.showFailToast(getActivity(), tips); }

  @Override
  public void onCodeSent() {
    // A previous timer is cancelled first so two countdowns never write to the same view after a
    // resend.
    cancelCountdown();
    // 60秒倒计时，每秒刷新一次
    countdownTimer = new SendCodeTimer(60000L, 1000L);
    countdownTimer.start();
  }

  @Override
  public void setCodeVerified(boolean success) {
    if(success){
      activity.replaceFragment(new CancellationStep3Fragment(), true);
    }else{
      activity.replaceFragment(new CancellationErrorFragment(), true);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Stopping the timer here keeps later ticks from reaching views of a destroyed fragment.
    cancelCountdown();
  }

  @Override
  public void showLoadingDialog() { showLoading(); }

  @Override
  public void hideLoading() { dismissLoading(); }

  private void cancelCountdown() {
    if (countdownTimer != null) {
      countdownTimer.cancel();
      countdownTimer = null;
    }
  }

  private class SendCodeTimer extends CountDownTimer {
    SendCodeTimer(long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
    }

    @Override
    public void onFinish() {
      // Clickability is restored even when the fragment is detached; only the text and colour
      // updates need isAdded, since getResources needs an attached fragment.
      setButtonState(sendCodeView, true, false);
      if(isAdded()){
        sendCodeView.setText("重新发送");
        sendCodeView.setTextColor(getResources().getColor(R.color.color_333333));
      }
    }

    @Override
    public void onTick(long millisUntilFinished) {
      // The send view stays unclickable for the whole countdown, which blocks a new request until
      // onFinish.
      setButtonState(sendCodeView, false, true);
      if(isAdded()){
        // Integer division truncates: 59,400 ms left shows 59.
        String retry = Long.toString(millisUntilFinished / 1000L) + "秒后重发";
        sendCodeView.setText(String.valueOf(retry));
      }
    }

    private void setButtonState(View view, boolean clickable, boolean isPressed) {
      view.setClickable(clickable);
      view.setPressed(isPressed);
    }
  }
}
