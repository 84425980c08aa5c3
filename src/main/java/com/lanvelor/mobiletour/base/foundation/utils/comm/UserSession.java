/*
 * Keeps the logged-in user's state, saved through PreferenceStore and cached in the static
 * userInfo field. saveLogin stores the raw response, its data part, the login flag, first-login
 * flags, identifiers and the DES-encrypted token. logout blanks those keys, drops the cache and
 * clears WebView cookies. isLoggedIn needs both the "isLogin" flag and a non-empty decrypted
 * token, and getLoginResultData and getUserId rebuild user data from storage only when that check
 * passes. Several readers replace a null Context with the AppHolder context.
 */
package com.lanvelor.mobiletour.base.foundation.utils.comm;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.gson.reflect.TypeToken;
import com.lanvelor.mobiletour.base.foundation.AppHolder;
import com.lanvelor.mobiletour.base.foundation.bean.CommonModel;
import com.lanvelor.mobiletour.base.foundation.bean.UserInfo;
import com.lanvelor.mobiletour.base.foundation.network.GsonUtil;
import com.umeng.analytics.MobclickAgent;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 用户登录态本地仓库
 */
public class UserSession {

    /**
     * In-memory cache: set by saveLogin, filled lazily by getUserInfo and cleared by logout. Being
     * public and static, any code can read or replace it.
     */
    public static UserInfo userInfo;

    public static void saveLogin(Context aContext, UserInfo aUserInfo,
                                 String data__) {
        if (null != aUserInfo) {
            userInfo = aUserInfo;
            PreferenceStore.putString(aContext, "login_success_date", DateUtil.now());
            // data__ is parsed as a CommonModel wrapper, and only its data field is serialized
            // again under "loginData". If parsing yields null, that key keeps its previous value.
            CommonModel<Object> temp = GsonUtil.fromJson(data__,
                    new TypeToken<CommonModel<Object>>() {
                    }.getType());
            if (null != temp) {
                PreferenceStore.putString(aContext, "loginData",
                        GsonUtil.toJson(temp.data));
            }
            // The whole response string is kept so getUserInfo can rebuild UserInfo from disk
            // after the cache is gone.
            PreferenceStore.putString(aContext, "用户信息数据", data__);
            PreferenceStore.putBoolean(aContext, "isLogin", true);
            // logout never resets has_ever_login, so is_first_login is true only for the first
            // saveLogin after that flag was set, and false for every later login.
            if (!PreferenceStore.getBoolean2(aContext, "has_ever_login")) {
                PreferenceStore.putBoolean(aContext, "has_ever_login", true);
                PreferenceStore.putBoolean(aContext, "is_first_login", true);
            } else {
                PreferenceStore.putBoolean(aContext, "is_first_login", false);
            }
            final UserInfo.LoginResultData loginData = aUserInfo.loginData;

            // When loginData is null, no ids or token are written, so isLoggedIn depends on
            // whatever token was stored before.
            if (loginData != null) {
                PreferenceStore.setString(aContext, "bindmobile", loginData.phone); // 手机号
                PreferenceStore.setString(aContext, "user_id", loginData.id); // 用户id
                PreferenceStore.setString(aContext, "customerInfoId", loginData.customerInfoId);
                PreferenceStore.setString(aContext, "ROUTE_TOKEN", loginData.btoken); // btoken
                saveToken(aContext, loginData.token); // token值
                //声明开发者的登录账号
                MobclickAgent.onProfileSignIn(loginData.phone);
            }
        }
    }

    /**
     * Prefers the stored "loginData" string, parsed into a generic Gson object. After logout that
     * string is empty, so the method falls back to the loginData of getUserInfo.
     */
    public static Object getLoginData(Context aContext) {
        String loginDataStr = PreferenceStore.getString(aContext, "loginData");
        if (!TextUtils.isEmpty(loginDataStr)) {
            Object object = GsonUtil.fromJson(loginDataStr, Object.class);
            if (object != null) {
                return object;
            }
        }
        UserInfo userInfo = getUserInfo(aContext);
        return userInfo.loginData;
    }

    public static UserInfo getUserInfo(Context aContext) {
        // Disk is read only while the cache is null. Later changes to the stored string are not
        // seen until logout clears the cache.
        if (null == userInfo) {//如果内存中不存在，则读取磁盘
            userInfo = UserInfo.parseFromJson(
                    PreferenceStore.getString(aContext == null ? AppHolder.getInstance().getContext() : aContext,
                            "用户信息数据"));
        }
        return userInfo;
    }

    /**
     * The cache is cleared before the keys are blanked, so the next getUserInfo parses the blanked
     * string rather than returning the old user.
     */
    public static <T> void logout(Context aContext) {
        //清楚sp的缓存
        userInfo = null;
        //清楚本地登录信息
        PreferenceStore.putString(aContext, "用户信息数据", "");
        PreferenceStore.putString(aContext, "loginData", "");
        PreferenceStore.putBoolean(aContext, "isLogin", false);
        PreferenceStore.setString(aContext, "alipayAccessToken", "");
        PreferenceStore.setString(aContext, "alipayRefreshToken", "");
        PreferenceStore.setString(aContext, "alipayUserId", "");
        //重置
        PreferenceStore.putString(aContext, "loginChannel", "");
        PreferenceStore.setString(aContext, "bindmobile", "");// 手机号
        PreferenceStore.setString(aContext, "user_set", "");
        PreferenceStore.setString(aContext, "", "");
        PreferenceStore.setString(aContext, "paymoney", "");
        PreferenceStore.setString(aContext, "nickname", "");
        PreferenceStore.setString(aContext, "nickmobile", "");
        PreferenceStore.setString(aContext, "user_id", "");// 用户id
        // Together with isLogin set to false, this leaves isLoggedIn returning false.
        saveToken(aContext, "");

        // createInstance must run before CookieSyncManager.getInstance. removeAllCookie then drops
        // WebView cookies, so web pages lose the session too.
        CookieSyncManager.createInstance(aContext);
        CookieSyncManager.getInstance().startSync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        //注销
        MobclickAgent.onProfileSignOff();
    }

    public static boolean isLoggedIn(Context aContext) {
        if (null == aContext) {
            aContext = AppHolder.getInstance().getContext();
        }
        // Both conditions must hold: the flag alone is not enough without a non-empty token after
        // decryption.
        return PreferenceStore.getBoolean2(aContext, "isLogin") && !StringUtils.isEmpty(getToken(aContext));
    }

    public static String getToken(Context aContext) {
        return decryptDes(PreferenceStore.getString(aContext == null ? AppHolder.getInstance().getContext() : aContext,
                "SP_KEY_TOKEN"));
    }
    public static String getPushToken(Context aContext) {
        return PreferenceStore.getString(aContext == null ? AppHolder.getInstance().getContext() : aContext,
                "push_token_sp_key");
    }
// 手机号
    public static String getBindMobile(Context aContext) {

        return PreferenceStore.getString(aContext == null ? AppHolder.getInstance().getContext() : aContext,
                "bindmobile");
    }

    public static void saveToken(Context aContext, String data) {
        // The token is encrypted before it is stored, and getToken reverses this step.
        PreferenceStore.putString(aContext == null ? AppHolder.getInstance().getContext() : aContext,
                "SP_KEY_TOKEN", encryptDes(data));
    }

    /**
     * Builds a DES key, encrypts the UTF-8 bytes and Base64-encodes the result. Any exception
     * returns the input unchanged, so the stored token can be plain text.
     */
    private static String encryptDes(final String key) {
        try {
            DESKeySpec dks = new DESKeySpec("".getBytes("UTF-8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] bytes = cipher.doFinal(key.getBytes("UTF-8"));
            return Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (Exception e) {
            return key;
        }
    }

    /**
     * Base64-decodes the value and then DES-decrypts it. On any exception the input comes back as
     * is, so a plain-text value saved by a failed encryption is still read back.
     */
    private static String decryptDes(final String key) {
        try {
            DESKeySpec dks = new DESKeySpec("".getBytes("UTF-8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(dks);
            byte[] data;
            data = Base64.decode(key, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] bytes = cipher.doFinal(data);
            return new String(bytes);
        } catch (Exception e) {
            return key;
        }
    }

    /**
     * 获取userId
     */
    public static String getUserId(Context aContext) {
        // Returns "" whenever getLoginResultData gives null, including when the user is not logged
        // in.
        UserInfo.LoginResultData info = getLoginResultData(aContext);
        if (null != info) {
            return info.id;
        }
        return "";
    }

    /**
     * Skips the userInfo cache and parses the stored response again on every call, only after
     * isLoggedIn passes.
     */
    public static UserInfo.LoginResultData getLoginResultData(Context aContext) {
        UserInfo userInfo = null;
        if (UserSession.isLoggedIn(aContext)) {
            userInfo = UserInfo.parseFromJson(
                    PreferenceStore.getString(aContext, "用户信息数据"));
        }
        return (null != userInfo && null != userInfo.loginData) ? userInfo.loginData : null;
    }

}
