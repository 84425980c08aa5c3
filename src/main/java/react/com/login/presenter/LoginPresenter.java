/*
 * Keeps the login screen's context and fragment and passes the phone number to requestCode, which
 * VerificationCodePresenter also calls to resend. requestCode brackets the request with the
 * fragment's loading indicator. It shows the indicator before posting and dismisses it first in
 * both success and failure callbacks, so no reply leaves it on screen.
 */
package react.com.login.presenter;

import android.content.Context;

import com.alsaria.android.http.HttpRequestParams;
import com.lanvelor.mobiletour.base.app.LvmmBaseFragment;
import com.lanvelor.mobiletour.base.R;
import com.lanvelor.mobiletour.base.foundation.network.DeviceInfo;
import com.lanvelor.mobiletour.base.foundation.network.GsonUtil;
import com.lanvelor.mobiletour.base.foundation.network.HttpCallback;
import com.lanvelor.mobiletour.base.foundation.network.HttpFacade;
import com.lanvelor.mobiletour.base.foundation.network.Urls;
import com.lanvelor.mobiletour.base.foundation.utils.comm.PreferenceStore;
import com.lanvelor.mobiletour.base.foundation.utils.comm.StringUtils;
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil;
import com.lanvelor.mobiletour.base.foundation.utils.logutils.ToastUtils;

import react.com.login.bean.VerificationCodeModel;
import react.com.login.fragment.LoginFragment;

/**
 * Asks the server to send a login SMS code, then opens the code screen of LoginFragment.
 */
public class LoginPresenter {
    private final Context context;
    private final LoginFragment fragment;

    public LoginPresenter(Context context, LoginFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    public void requestVerificationCode(String areaCode, String phoneNumber) {
        // The method reference binds this fragment now; goToVerificationCode runs only after a 200
        // reply.
        requestCode(context, fragment, areaCode, phoneNumber, fragment::goToVerificationCode);
    }

    /**
     * Posts GET_VERIFICATION_CODE for a login ("isRegister" 1) and stores the area code used; runs
     * onSent for code 200 (debug builds show the code), otherwise shows the server's message.
     */
    static void requestCode(Context context, LvmmBaseFragment fragment, String areaCode, String phoneNumber, Runnable onSent) {
        fragment.showRequestLoading();
        // The area code is saved under "phone_area_code" before the request goes out, so it is
        // kept even when sending fails.
        PreferenceStore.putString(context, "phone_area_code", areaCode);
        HttpRequestParams params = new HttpRequestParams();
        params.put("deviceNum", DeviceInfo.getUuid(context));
        params.put("primaryChannelId", context.getString(R.string.primaryChannelId));
        params.put("isRegister", "1");
        params.put("nationcode", areaCode);
        params.put("phoneNum", phoneNumber);
        HttpFacade.postData(context, Urls.UrlEnum.GET_VERIFICATION_CODE, params, new HttpCallback(false) {
            @Override
            public void onFailure(int code, Throwable error) {
                fragment.dismissRequestLoading();
                ToastUtils.showSuccessToast(context, "获取短信失败");
            }

            @Override
            public void onSuccess(String response) {
                fragment.dismissRequestLoading();
                VerificationCodeModel model = GsonUtil.fromJson(response, VerificationCodeModel.class);
                if (model != null && model.getCode() == 200) {
                    // Both a non-empty data and a debuggable build are needed, so release builds
                    // never show the code, even when the server sends it.
                    if (!StringUtils.isEmpty(model.getData()) && SystemUtil.isDebuggable()) {
                        ToastUtils.showSuccessToast(context, "验证码：" + model.getData());
                    }
                    onSent.run();
                } else if (model != null && !StringUtils.isEmpty(model.getMessage())) {
                    ToastUtils.showSuccessToast(context, model.getMessage());
                } else {
                    ToastUtils.showSuccessToast(context, "获取验证码失败");
                }
            }
        });
    }
}
