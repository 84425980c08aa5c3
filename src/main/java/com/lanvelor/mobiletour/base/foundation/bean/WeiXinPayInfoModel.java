/*
 * Holds the fields of one WeChat pay order as strings with plain getters and setters. It is
 * Serializable, so it can travel as an Intent extra to another activity. No field is checked or
 * required, and an unset one reads as null.
 */
package com.lanvelor.mobiletour.base.foundation.bean;

import java.io.Serializable;

/**
 * A WeChat pay order handed from the page to WXPayEntryActivity.
 */
public class WeiXinPayInfoModel implements Serializable {
    private String partnerid;
    private String prepayid;
    private String pack;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getPack() {
        return pack;
    }

    public void setPack(String pack) {
        this.pack = pack;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
