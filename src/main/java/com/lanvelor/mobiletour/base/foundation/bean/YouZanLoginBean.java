/*
 * Reply model: the shop cookie's key and value under data, next to BaseResponse's code and
 * message.
 */
package com.lanvelor.mobiletour.base.foundation.bean;

import com.lanvelor.mobiletour.base.foundation.network.BaseResponse;

/**
 * The Youzan login reply: the shop cookie to set in the browser.
 */
public class YouZanLoginBean extends BaseResponse {
    public Data data;

    public static class Data {
        public String cookie_key;
        public String cookie_value;
    }
}
