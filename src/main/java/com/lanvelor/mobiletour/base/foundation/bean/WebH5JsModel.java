/*
 * Holds one JS bridge message as plain public fields. callBackId names the reply to send and
 * methodName the command. Parameter collects the arguments that any command may use, so most of
 * its fields stay unset in a given message.
 */
package com.lanvelor.mobiletour.base.foundation.bean;

/**
 * A message from the web page's JS bridge: the command, its parameters and the id to answer.
 */
public class WebH5JsModel {
    public String callBackId;
    public String methodName;
    public Parameter parameter;

    /**
     * A numeric field a command does not send stays 0 and a string stays null, so a missing update
     * cannot be told apart from update 0.
     */
    public static class Parameter {
        public String url;
        public String title;
        public String key;
        public String value;
        public String imageUrl;
        public String content;
        public int update;
        public double lat;
        public double lng;
        public String city;
        public String type;
        public String method;
        public String model;
        public String path;
        public String from;
        public String userName;
        public String wxMiniPath;
        public String wxMiniUserName;
        public int miniprogramType;
        public String shareType;
        public String posterTitle;
        public String posterSubTitle;
        public String posterImgUrl;
        public String posterMiniCodeData;
        public String hideAppHeader;
        public String requestData;
        public String h5Url;
        public String orderString;
        public String tn;
        public String appid;
        public String partnerId;
        public String prepayId;
        public String packageValue;
        public String nonceStr;
        public String timeStamp;
        public String sign;
        public String CMBJumpUrl;
    }
}
