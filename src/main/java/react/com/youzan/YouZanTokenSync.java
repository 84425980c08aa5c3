/*
 * Exchanges the app's session token for a cookie key and value over an HTTP POST and hands the
 * outcome back to the owning YouZanActivity, calling syncToken on success and syncFailed
 * otherwise.
 */
package react.com.youzan;

import com.lanvelor.mobiletour.base.foundation.bean.YouZanLoginBean;
import com.lanvelor.mobiletour.base.foundation.network.Urls;
import com.lanvelor.mobiletour.base.foundation.network.HttpCallback;
import com.lanvelor.mobiletour.base.foundation.network.GsonUtil;
import com.lanvelor.mobiletour.base.foundation.network.HttpFacade;
import com.lanvelor.mobiletour.base.foundation.utils.comm.UserSession;
import com.alsaria.android.http.HttpRequestParams;

public class YouZanTokenSync {
    private YouZanActivity activity;

    public YouZanTokenSync(YouZanActivity activity) {
        this.activity = activity;
    }

    public void fetchToken() {
        HttpRequestParams params = new HttpRequestParams();
        // 将用户信息，以Token或Cookie的形式保存在SDK中
        params.put("token", UserSession.getToken(activity));
        HttpCallback callback = new HttpCallback(false) {
            @Override
            public void onSuccess(String response) {
                YouZanLoginBean youZanLoginBean = GsonUtil.fromJson(response, YouZanLoginBean.class);
                // Success needs a parsed body, code 200 and non-null data; a missing body, any
                // other code or no data all count as failure.
                if (youZanLoginBean != null &&
                        youZanLoginBean.getCode() == 200 &&
                        youZanLoginBean.data != null) {
                    activity.syncToken(youZanLoginBean.data.cookie_key, youZanLoginBean.data.cookie_value);
                } else {
                    activity.syncFailed();
                }
            }

            @Override
            public void onFailure(int errorNo, Throwable err) {
                // Transport errors take the same path as a rejected response, so the browser
                // always gets an answer.
                activity.syncFailed();
            }
        };
        HttpFacade.postData(activity, Urls.UrlEnum.YOU_ZAN_LOGIN, params, callback);
    }
}
