/*
 * Backs the code-entry screen. Resending reuses LoginPresenter.requestCode with an empty
 * follow-up, since the user is already here. verifyCode posts the typed code with the same device,
 * channel, area code and phone fields. Every reply path dismisses the loading first. Only a 200
 * reply stores the session, sends the push token and location, and finishes the fragment with
 * success; any other outcome shows a toast and leaves the user here to try again.
 */
package react.com.login.presenter;

import android.content.Context;

import com.alsaria.android.http.HttpRequestParams;
import com.lanvelor.mobiletour.base.R;
import com.lanvelor.mobiletour.base.foundation.bean.UserInfo;
import com.lanvelor.mobiletour.base.foundation.network.BaseResponse;
import com.lanvelor.mobiletour.base.foundation.network.DeviceInfo;
import com.lanvelor.mobiletour.base.foundation.network.GsonUtil;
import com.lanvelor.mobiletour.base.foundation.network.HttpCallback;
import com.lanvelor.mobiletour.base.foundation.network.HttpFacade;
import com.lanvelor.mobiletour.base.foundation.network.Urls;
import com.lanvelor.mobiletour.base.foundation.utils.comm.StringUtils;
import com.lanvelor.mobiletour.base.foundation.utils.comm.UserSession;
import com.lanvelor.mobiletour.base.foundation.utils.logutils.ToastUtils;

import react.com.login.fragment.VerificationCodeFragment;
import react.com.map.utils.LocationUploader;
import react.com.push.PushTokenHelper;

/**
 * Resends the SMS code and logs in with the typed code (LOGIN creates or finds the user).
 */
public class VerificationCodePresenter {
    private final Context context;
    private final VerificationCodeFragment fragment;

    public VerificationCodePresenter(Context context, VerificationCodeFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    public void requestVerificationCode(String areaCode, String phoneNumber) {
        LoginPresenter.requestCode(context, fragment, areaCode, phoneNumber, () -> { });
    }

    public void verifyCode(String areaCode, String phoneNumber, String code, String registryEntry) {
        fragment.showRequestLoading();
        HttpRequestParams params = new HttpRequestParams();
        params.put("deviceNum", DeviceInfo.getUuid(context));
        params.put("primaryChannelId", context.getString(R.string.primaryChannelId));
        params.put("nationcode", areaCode);
        params.put("phoneNum", phoneNumber);
        params.put("code", code);
        // registryEntry is added only when the caller has one; otherwise the request carries no
        // such key.
        if (registryEntry != null) {
            params.put("registryEntry", registryEntry);
        }
        HttpFacade.postData(context, Urls.UrlEnum.LOGIN, params, new HttpCallback(false) {
            @Override
            public void onFailure(int statusCode, Throwable error) {
                fragment.dismissRequestLoading();
                ToastUtils.showFailToast(context, "登录失败，请重试");
            }

            @Override
            public void onSuccess(String response) {
                fragment.dismissRequestLoading();
                // The reply is first read as BaseResponse only to check the code. On 200 the same
                // text is parsed again as UserInfo and is also stored raw.
                BaseResponse reply = GsonUtil.fromJson(response, BaseResponse.class);
                if (reply != null && reply.getCode() == 200) {
                    // Saving comes before the uploads and before finishWithSuccess, so anything
                    // that reads the session afterwards sees the new login.
                    UserSession.saveLogin(context, GsonUtil.fromJson(response, UserInfo.class), response);
                    // The push token and the location go up, as after MineFragment's test login.
                    PushTokenHelper.updatePushToken(context);
                    LocationUploader.uploadLocation(context);
                    fragment.finishWithSuccess();
                } else if (reply != null && !StringUtils.isEmpty(reply.getMessage())) {
                    ToastUtils.showFailToast(context, reply.getMessage());
                } else {
                    ToastUtils.showFailToast(context, "登录失败，请重试");
                }
            }
        });
    }
}
