/*
 * Holds one country's calling-code entry with English and Chinese names. The class has only
 * getters and no setters, so it gets its values from outside this class.
 */
package com.lanvelor.mobiletour.base.foundation.bean;

import java.io.Serializable;

public class PhoneAreaCodeBean implements Serializable {
    private String countryCode;
    private String englishName;
    private String chineseName;
    private String phoneCode;

    public String getEnglishName() {
        return englishName;
    }

    public String getChineseName() {
        return chineseName;
    }

    public String getCountryCode() { return countryCode; }

    public String getPhoneCode() {
        return phoneCode;
    }
}
