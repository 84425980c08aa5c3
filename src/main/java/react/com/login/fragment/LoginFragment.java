/*
 * Phone-login entry screen: the user picks an area code, enters a number and ticks the agreement
 * box, then requests a verification code. Fragment fields hold the chosen area, the space-free
 * phone number and two flags, phoneValid and protocolChecked. The watchers and listeners update
 * these fields, and updateGetCodeButton shows the flags' combination by dimming the button. The
 * area picker and the code screen are opened for results, and onActivityResult routes their
 * replies by request code and result code.
 */
package react.com.login.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lanvelor.mobiletour.base.app.LvmmBaseFragment;
import com.lanvelor.mobiletour.base.foundation.bean.PhoneAreaCodeBean;
import com.lanvelor.mobiletour.base.foundation.utils.comm.PreferenceStore;
import com.lanvelor.mobiletour.base.foundation.utils.comm.StringUtils;
import com.lanvelor.mobiletour.base.foundation.utils.logutils.AppLogger;
import com.lanvelor.mobiletour.base.foundation.utils.logutils.ToastUtils;
import com.lanvelor.mobiletour.base.foundation.widget.edittext.DeleteIconEditText;
import com.lanvelor.mobiletour.base.foundation.widget.toolbar.KCToolBarView;

import react.com.login.R;
import react.com.login.activity.PhoneAreaCodeActivity;
import react.com.login.activity.VerificationCodeActivity;
import react.com.login.presenter.LoginPresenter;
import react.com.login.utils.PhoneNumberFormatWatcher;

public class LoginFragment extends LvmmBaseFragment {

    private Context context;
    private View rootView;

    private RelativeLayout areaLayout;
    private TextView areaNumberView, areaNameView;
    private DeleteIconEditText phoneEditText;
    private Button getCodeButton;
    private CheckBox protocolCheckBox;

    /**
     * Holds the field's text with spaces removed; this value, not the displayed text, is sent in
     * requests and passed on to the code screen.
     */
    private String phoneNumber = "";// 手机号
    /**
     * The defaults describe mainland China and match isChineseMainland being true;
     * onAreaCodeSelected keeps the three in step.
     */
    private String areaNumber = "86";// 区号
    private String areaName = "中国大陆";// 区号对应国家名
    private boolean isChineseMainland = true;// 是否是选择的中国大陆
    /**
     * Both flags start false, which is why the button starts dimmed; the click handler checks them
     * again.
     */
    private boolean phoneValid = false;// 手机号是否合法
    private boolean protocolChecked = false;

    /**
     * Read from the arguments and forwarded unchanged to the code screen; stays null without
     * arguments.
     */
    private String registryEntry;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceStore.remove(getActivity(), "uuid");
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        // The helpers below all find their views in rootView, so inflation has to come first.
        rootView = inflater.inflate(R.layout.fragment_login, container, false);

        readArguments();

        initViews();

        initToolbar();

        return rootView;
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            registryEntry = arguments.getString("registryEntry");
        }
    }

    // 初始化Toolbar
    private void initToolbar() {
        KCToolBarView toolBarView = (KCToolBarView) rootView.findViewById(R.id.toolBar);
        toolBarView.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation closes the host with result 319, unlike the 395 it gets when the
                // code screen reports 943.
                hostActivity.setResult(319);
                hostActivity.finish();
            }
        });
    }

    private void initViews() {
        areaLayout = (RelativeLayout) rootView.findViewById(R.id.rl_login_area);
        areaLayout.setOnClickListener(areaClickListener);
        areaNameView = (TextView) rootView.findViewById(R.id.tv_login_area_name);
        areaNameView.setText(areaName);
        areaNumberView = (TextView) rootView.findViewById(R.id.tv_login_area_number);
        areaNumberView.setText(areaNumber);

        // 手机号码输入框
        phoneEditText = (DeleteIconEditText) rootView.findViewById(R.id.et_login_phone_number);
        // PhoneNumberWatcher re-reads the whole field on every change and strips spaces, so spaces
        // in the text never count toward the length check.
        phoneEditText.addTextChangedListener(new PhoneNumberWatcher());

        // 获取验证码按钮
        getCodeButton = (Button) rootView.findViewById(R.id.btn_login_get_verification_code);
        getCodeButton.setOnClickListener(getCodeClickListener);
        // Half alpha only signals the disabled look; the button stays clickable and its handler
        // explains what is missing.
        getCodeButton.getBackground().setAlpha(128);

        // 同意协议勾选框
        protocolCheckBox = (CheckBox) rootView.findViewById(R.id.cb_login_protocol);
        protocolCheckBox.setOnCheckedChangeListener(protocolCheckedListener);

        phoneEditText.addTextChangedListener(new PhoneNumberFormatWatcher(phoneEditText));

        TextView userProtocolTv = rootView.findViewById(R.id.login_user_protocol);
        userProtocolTv.setOnClickListener(userProtocolClickListener);

        TextView privacyProtocolTv = rootView.findViewById(R.id.login_privacy_protocol);
        privacyProtocolTv.setOnClickListener(privacyProtocolClickListener);

        // Mainland is the default area, so the 13-character cap is in place before any input.
        updatePhoneFilter();
    }

    private CompoundButton.OnCheckedChangeListener protocolCheckedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                protocolChecked = true;
            } else {
                protocolChecked = false;
            }
            // Button alpha depends on both flags, so it is recomputed on every toggle.
            updateGetCodeButton();
            updatePhoneFilter();
        }
    };

    private View.OnClickListener userProtocolClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // WebViewActivity is resolved by class name at run time; if it is not in the app,
                // the exception is caught and the tap only prints a stack trace.
                Intent intent = new Intent(getContext(), Class.forName("react.com.webview.hybrid.activity.WebViewActivity"));
                intent.putExtra("url", "https://service.example/sx/me/agreement");
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    };

    private View.OnClickListener privacyProtocolClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Same lookup as the user agreement, pointing at the privacy page.
                Intent intent = new Intent(getContext(), Class.forName("react.com.webview.hybrid.activity.WebViewActivity"));
                intent.putExtra("url", "https://service.example/sx/me/Privacy");
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    };

    private View.OnClickListener areaClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openAreaCodePicker();
        }
    };

    private View.OnClickListener getCodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When both checks fail, the phone-number toast wins because validity is tested first.
            if (protocolChecked && phoneValid) {
                requestVerificationCode();
            } else {
                if (!phoneValid) {
                    ToastUtils.showSuccessToast(context, "请填写正确的手机号");
                } else {
                    ToastUtils.showSuccessToast(context, "请勾选阅读并同意《服务协议》和《隐私说明》");
                }
            }
        }
    };

    private void openAreaCodePicker() {
        Intent intent = new Intent(context, PhoneAreaCodeActivity.class);
        // Request code 613 is the one onActivityResult accepts together with the picker's result
        // 848.
        startActivityForResult(intent, 613);
    }

    //  获取验证码
    private void requestVerificationCode() {
        // A new LoginPresenter is created per tap and given the area code and the space-free
        // number.
        new LoginPresenter(context, this).requestVerificationCode(areaNumber, phoneNumber);
    }

    private void updatePhoneFilter() {
        AppLogger.logDebugWithTag("isChineseMainland", isChineseMainland + "");
        if (isChineseMainland) {
            InputFilter[] inputFilters = new InputFilter[1];
            // Mainland input is capped at 13 characters, spaces included.
            inputFilters[0] = new InputFilter.LengthFilter(13);
            phoneEditText.setFilters(inputFilters);
        } else {
            // An empty array removes every filter, so other areas have no length cap. A filter
            // change does not trim existing text; only later edits are filtered.
            InputFilter[] inputFilters = new InputFilter[0];
            phoneEditText.setFilters(inputFilters);
        }
    }

    private void updateGetCodeButton() {
        if (protocolChecked && phoneValid) {
            // Fully opaque only when the number is valid and the agreement is ticked.
            getCodeButton.getBackground().setAlpha(255);
        } else {
            getCodeButton.getBackground().setAlpha(128);
        }
    }

    // 检测手机号输入框是否合法
    private class PhoneNumberWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the field directly rather than s, so calling this with any Editable, as
            // onAreaCodeSelected does, gives the same result.
            final String phoneNumberText = phoneEditText.getText().toString().trim();

            // 检测手机号格式是否正确
            if (isChineseMainland) {
                // Mainland numbers are valid only at exactly 11 characters after removing spaces.
                // For example, "123 4567 8901" becomes "12345678901" and passes, while "123 4567"
                // does not.
                phoneNumber = phoneNumberText.replaceAll(" ", "");
                if (!StringUtils.isEmpty(phoneNumberText.trim()) && phoneNumber.length() == 11) {
                    phoneValid = true;
                } else {
                    phoneValid = false;
                }
            } else {
                phoneNumber = phoneNumberText.replaceAll(" ", "");
                // Outside the mainland any non-empty text counts as valid.
                if (!StringUtils.isEmpty(phoneNumberText.trim())) {
                    phoneValid = true;
                } else {
                    phoneValid = false;
                }
            }
            updateGetCodeButton();
        }
    }

    private void onAreaCodeSelected(PhoneAreaCodeBean phoneAreaCodeBean) {
        areaName = phoneAreaCodeBean.getChineseName();
        areaNumber = phoneAreaCodeBean.getPhoneCode();
        areaNameView.setText(areaName);
        areaNumberView.setText(areaNumber);

        // Only code "86" is treated as mainland, which switches both the validity rule and the
        // length filter.
        if (phoneAreaCodeBean.getPhoneCode().equals("86")){
            isChineseMainland = true;
        }else {
            isChineseMainland = false;
        }

        // Validity is recomputed for the new area code (this also updates the button).
        new PhoneNumberWatcher().afterTextChanged(phoneEditText.getText());
        updatePhoneFilter();
    }

    public void goToVerificationCode() {
        Intent verificationCode = new Intent(context, VerificationCodeActivity.class);
        Bundle bundle = new Bundle();
        // The code screen gets both forms: the trimmed text as displayed, for the hint, and the
        // space-free number, for requests.
        bundle.putString("showPhoneNumber", phoneEditText.getText().toString().trim());
        bundle.putString("phoneNumber", phoneNumber);// 用于服务端请求的手机号
        bundle.putString("areaNumber", areaNumber);
        bundle.putString("registryEntry", registryEntry);
        verificationCode.putExtra("bundle", bundle);
        // 503 pairs with result 943 in onActivityResult.
        startActivityForResult(verificationCode, 503);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 503: 验证码页返回；613: 区号选择页返回
        if (requestCode == 503 && resultCode == 943) {
            getActivity().setResult(395);
            getActivity().finish();
        } else if (requestCode == 613 && resultCode == 848) {
            if (null != data) {
                // The bean travels as a Serializable extra under the same key the picker writes.
                onAreaCodeSelected((PhoneAreaCodeBean) data.getSerializableExtra("PHONE_AREA_CODE_DATA"));
            }
        }
    }
}
