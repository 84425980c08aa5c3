/*
 * Sends the saved location to the server at most once per logged-in user. uploadLocation returns
 * early if the user is not logged in, if hasUploaded finds a flag for the stored customerInfoId,
 * or if the loaded coordinates are the default point. Otherwise it posts the city and coordinates
 * asynchronously. Only a response code of 200 calls markUploaded, which writes the flag to both
 * PreferenceStore and PropertyStore. hasUploaded checks the preference first and copies a true
 * PropertyStore value back into preferences.
 */
package react.com.map.utils;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.lanvelor.mobiletour.base.foundation.AppHolder;
import com.lanvelor.mobiletour.base.foundation.bean.LocationInfoModel;
import com.lanvelor.mobiletour.base.foundation.network.BaseResponse;
import com.lanvelor.mobiletour.base.foundation.network.GsonUtil;
import com.lanvelor.mobiletour.base.foundation.network.HttpCallback;
import com.lanvelor.mobiletour.base.foundation.network.HttpFacade;
import com.lanvelor.mobiletour.base.foundation.network.Urls;
import com.lanvelor.mobiletour.base.foundation.utils.comm.PropertyStore;
import com.lanvelor.mobiletour.base.foundation.utils.comm.PreferenceStore;
import com.lanvelor.mobiletour.base.foundation.utils.comm.UserSession;
import com.alsaria.android.http.HttpRequestParams;

public class LocationUploader {

    public static void uploadLocation(Context context) {
        // 判断用户是否已经登录
        if (!UserSession.isLoggedIn(context)) {
            return;
        }
        // 判断这部手机上的这个用户是否已经上传过位置
        if (hasUploaded(context)) {
            return;
        }
        // 读取保存的位置信息
        LocationInfoModel model = LocationStore.loadLocation(context);
        // 判断是否是默认位置
        if (LocationStore.isDefaultLocation(model.latitude, model.longitude)) {
            return;
        }

        HttpRequestParams params = new HttpRequestParams();
        params.put("city", model.city);
        params.put("latitude", model.latitude);
        params.put("longitude", model.longitude);
        // Asynchronous; any outcome other than a 200 code leaves the flag unset, so a later call
        // posts again.
        HttpFacade.postData(context, Urls.UrlEnum.COMMIT_LOCATION_INFO, params, new HttpCallback() {

            @Override
            public void onSuccess(String content) {
                BaseResponse response = GsonUtil.fromJson(content, BaseResponse.class);
                if (response != null && response.getCode() == 200) {
                    markUploaded();
                }
            }

            @Override
            public void onFailure(int errorCode, Throwable error) {

            }
        });
    }

    /**
     * An empty customerInfoId counts as uploaded, which makes uploadLocation return without
     * posting.
     */
    private static boolean hasUploaded(Context context) {
        // 读取当前登录用户的id
        String customerInfoId = PreferenceStore.getString(context, "customerInfoId");
        if (TextUtils.isEmpty(customerInfoId)) {
            // 没有登录的不上传
            return true;
        }
        if (PreferenceStore.getBoolean2(context, customerInfoId)) {
            return true;
        }
        // The PropertyStore value counts only if Boolean.parseBoolean accepts it (case-insensitive
        // "true"). When it does, the flag is copied into preferences so the next check stops at
        // the first lookup.
        if (Boolean.parseBoolean(PropertyStore.instance.readProperty(context, customerInfoId))) {
            PreferenceStore.putBoolean(context, customerInfoId, true);
            return true;
        }
        return false;
    }

    /**
     * Uses the application context because it runs inside the HTTP callback. It reads
     * customerInfoId again at that moment, so the flag goes to whichever user is stored when the
     * response arrives.
     */
    private static void markUploaded() {
        Application app = AppHolder.getInstance().getApplication();
        String customerInfoId = PreferenceStore.getString(app, "customerInfoId");
        if (TextUtils.isEmpty(customerInfoId)) {
            // 没有登录的不需要保存
            return;
        }
        PreferenceStore.putBoolean(app, customerInfoId, true);
        PropertyStore.instance.writeProperty(app, customerInfoId, "true");
    }
}
