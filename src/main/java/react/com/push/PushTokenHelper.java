/*
 * Reports this device's push client id to the backend in two ways. registerPushToken reads the id
 * from the push SDK and, for a user who is not logged in, posts a visitor registration. On
 * success, the id is recorded under the device UUID and a fixed key in both preference stores.
 * updatePushToken caches a changed id locally only for a logged-in user, then posts an update with
 * device and session fields on every call.
 */
package react.com.push;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.lanvelor.mobiletour.base.foundation.network.DeviceInfo;
import com.lanvelor.mobiletour.base.foundation.network.HttpCallback;
import com.lanvelor.mobiletour.base.foundation.network.HttpFacade;
import com.lanvelor.mobiletour.base.foundation.network.Urls;
import com.lanvelor.mobiletour.base.foundation.utils.comm.PreferenceStore;
import com.lanvelor.mobiletour.base.foundation.utils.comm.PropertyStore;
import com.lanvelor.mobiletour.base.foundation.utils.comm.UserSession;
import com.alsaria.android.http.HttpRequestParams;
import react.com.map.utils.LocationStore;

import java.net.URLEncoder;

/**
 * 推送tokend 相关操作的统一出口
 */
public class PushTokenHelper {

    private static int platformCode = 2;


    public static void registerPushToken(Context applicationContext){
        String pushToken = PushManager.getInstance().getClientid(applicationContext);

        registerVisitor(applicationContext, pushToken);
    }

    /**
     * 更新push token
     */
    public static void updatePushToken(Context applicationContext){
        String pushToken = PushManager.getInstance().getClientid(applicationContext);
        String lastSavedToken = PreferenceStore.getString(applicationContext, "push_token_sp_key");

        // Null-safe: a null id counts as unchanged, while a non-null id with no saved value counts
        // as changed.
        boolean tokenChanged = pushToken != null && !pushToken.equals(lastSavedToken);

        // The local cache is written only for a non-empty, changed id and a logged-in user. The
        // request below is sent on every call, whatever this check decides.
        if(!TextUtils.isEmpty(pushToken)
                && tokenChanged && UserSession.isLoggedIn(applicationContext)){
            PreferenceStore.putString(applicationContext, "push_token_sp_key", pushToken);

        }

        HttpRequestParams params = new HttpRequestParams();
        params.put("deviceNum", DeviceInfo.getUuid(applicationContext));
        params.put("platform", "android");
        params.put("token", UserSession.getToken(applicationContext));
        params.put("phone", UserSession.getBindMobile(applicationContext));
        params.put("pushPlatform", "2");
        // The same id is sent under four keys. putEncodedParam drops all four when the id is null
        // or empty, leaving only the device and session fields.
        putEncodedParam(params, "push_token", pushToken);
        putEncodedParam(params, "mipushRegId", pushToken);
        putEncodedParam(params, "huaWeiToken", pushToken);
        putEncodedParam(params, "mzToken", pushToken);
        // No callback is passed, so the result of the update is not observed here.
        HttpFacade.postData(applicationContext, Urls.UrlEnum.PUSH_TOKEN_UPDATE, params, null);
    }


    private static void registerVisitor(final Context context, final String pushToken) {
        // The registration is sent only for a non-empty id and a user who is not logged in.
        if (!TextUtils.isEmpty(pushToken)) {
            if (!UserSession.isLoggedIn(context)) {

                if (!hasRegistered(context, pushToken)) {
                    HttpRequestParams params = new HttpRequestParams();
                    params.put("pushToken", pushToken);
                    params.put("city", LocationStore.loadLocation(context).city);
                    params.put("phoneType", "ANDROID");
                    params.put("deviceNum", DeviceInfo.getUuid(context));
                    params.put("phoneInfo", Build.MODEL);
                    params.put("phoneBrand", Build.BRAND);
                    params.put("pushPlatform", "2");

                    HttpFacade.postData(context, Urls.UrlEnum.VISITOR_REGISTER, params, new HttpCallback(false) {
                        @Override
                        public void onSuccess(String content) {
                            // Records success in two stores: saveToken puts a true flag under the
                            // device UUID and the id under pushToken, and PropertyStore gets the
                            // same pair.
                            String uuid = DeviceInfo.getUuid(context);
                            saveToken(context, uuid, pushToken);
                            PropertyStore.instance.writeProperty(context, uuid, Boolean.toString(true));
                            PropertyStore.instance.writeProperty(context, "pushToken", pushToken);
                        }

                        // Failures are ignored, so nothing is recorded locally.
                        @Override
                        public void onFailure(int statusCode, Throwable error) {
                        }

                    });
                }
            }
        }
    }

    /**
     * URL-encodes a non-empty value before adding it. A null or empty value leaves the key out of
     * the request entirely.
     */
    private static void putEncodedParam(HttpRequestParams params, String paramKey, String paramValue) {
        if(!TextUtils.isEmpty(paramValue)) {
            params.put(paramKey, URLEncoder.encode(paramValue));
        }
    }
    private static boolean hasRegistered(Context context, String pushToken) {
        return false;
    }

    /**
     * key is the device UUID, stored as a boolean flag; value is saved under the fixed pushToken
     * key.
     */
    private static void saveToken(Context context, String key, String value) {
        PreferenceStore.putBoolean(context, key, true);
        PreferenceStore.putString(context, "pushToken", value);

    }
}
