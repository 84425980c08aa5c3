/*
 * Parses the login or user-info JSON through GsonUtil: code and message go into BaseResponse, and
 * the user fields under "data" go into LoginResultData. getTestInfo returns a fixed reply in the
 * same shape, so parseFromJson(getTestInfo()) gives a UserInfo whose data holds that user.
 */
package com.lanvelor.mobiletour.base.foundation.bean;

import com.google.gson.annotations.SerializedName;
import com.lanvelor.mobiletour.base.foundation.network.BaseResponse;
import com.lanvelor.mobiletour.base.foundation.network.GsonUtil;

/**
 * The login / user-info reply: the user's data sits under "data".
 */
public class UserInfo extends BaseResponse {

    @SerializedName("data")
    public LoginResultData loginData;

    public static class LoginResultData {
        public String id;
        public String phone;
        public String customerInfoId;
        public String customerId;
        public String btoken;
        public String token;
        public String nickName;
        public String headUrl;
        /**
         * A Boolean object rather than a boolean, so it stays null when the reply leaves it out.
         */
        public Boolean isRegister;
    }

    public static UserInfo parseFromJson(String json) {
        return GsonUtil.fromJson(json, UserInfo.class);
    }

    /** A logged-in user for test builds (MineFragment logs in with it when nobody is). */
    public static String getTestInfo() {
        return "{\"code\":200,\"message\":\"success\",\"data\":{\"id\":\"10001\",\"phone\":\"13800000000\","
                + "\"customerInfoId\":\"10001\",\"customerId\":\"10001\",\"btoken\":\"test-btoken\","
                + "\"token\":\"test-token\",\"nickName\":\"测试用户\",\"headUrl\":\"\",\"isRegister\":false}}";
    }
}
