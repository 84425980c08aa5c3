/*
 * Wraps the list of area-code entries.
 */
package com.lanvelor.mobiletour.base.foundation.bean;

import java.util.ArrayList;
import java.util.List;

public class PhoneAreaCodeModel {
    /**
     * Starts as an empty ArrayList, so getData is non-null unless a parser replaces it.
     */
    private List<PhoneAreaCodeBean> data = new ArrayList<>();

    public List<PhoneAreaCodeBean> getData() {
        return data;
    }
}
