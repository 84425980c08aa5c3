/*
 * Builds form parameters for the two cancellation requests and posts them with HttpFacade, passing
 * the caller's HttpCallback through unparsed. Both requests identify the device by its UUID.
 */
package react.com.login.cancellation.model;

import android.content.Context;

import com.lanvelor.mobiletour.base.R;
import com.lanvelor.mobiletour.base.foundation.network.HttpCallback;
import com.lanvelor.mobiletour.base.foundation.network.HttpFacade;
import com.lanvelor.mobiletour.base.foundation.network.DeviceInfo;
import com.lanvelor.mobiletour.base.foundation.network.Urls;
import com.lanvelor.mobiletour.base.foundation.utils.comm.PreferenceStore;
import com.lanvelor.mobiletour.base.foundation.utils.comm.UserSession;
import com.alsaria.android.http.HttpRequestParams;

import react.com.login.cancellation.contract.CancellationContract;

public class CancellationModelImpl implements CancellationContract.CancellationModel {

    @Override
    public void checkVerificationCode(Context context, String code, String phoneNumber, HttpCallback callback) {
        HttpRequestParams params = new HttpRequestParams();
        params.put("deviceNum", DeviceInfo.getUuid(context));
        params.put("code", code);// 验证码
        params.put("phone",phoneNumber);
        // The check is tied to the logged-in session by sending its token along with the code and
        // phone.
        params.put("token", UserSession.getToken(context));
        // The response body goes to the callback as is; CancellationPresenter parses it.
        HttpFacade.postData(context, Urls.UrlEnum.CANCELLATION_CHECK_MESSAGE, params, callback);
    }

    @Override
    public void requestVerificationCode(Context context, String phoneNumber, HttpCallback callback) {
        HttpRequestParams params = new HttpRequestParams();
        params.put("deviceNum", DeviceInfo.getUuid(context));
        // Area code and phone number are read from values saved earlier in preferences under these
        // keys.
        params.put("nationcode", PreferenceStore.getString(context, "phone_area_code"));// 国家码
        params.put("phoneNum",  PreferenceStore.getString(context, "bindmobile"));// 登录手机号
        params.put("isRegister", "2");
        // The channel id comes from a string resource, so it is fixed per build.
        params.put("primaryChannelId",context.getResources().getString(R.string.primaryChannelId));
        HttpFacade.postData(context, Urls.UrlEnum.GET_VERIFICATION_CODE, params, callback);
    }
}
