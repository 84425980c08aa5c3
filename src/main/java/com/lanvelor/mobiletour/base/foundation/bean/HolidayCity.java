/*
 * Response type whose CityItem list is exposed through both datas and data, each with its own
 * getter and setter. Callers must read whichever field the endpoint fills, because no fallback
 * connects the two.
 */
package com.lanvelor.mobiletour.base.foundation.bean;

import com.lanvelor.mobiletour.base.foundation.network.BaseResponse;

import java.util.LinkedList;

public class HolidayCity extends BaseResponse {
    private LinkedList<CityItem> datas;
    private LinkedList<CityItem> data;
    public LinkedList<CityItem> getDatas() {
        return datas;
    }

    public void setDatas(LinkedList<CityItem> datas) {
        this.datas = datas;
    }
    public LinkedList<CityItem> getData() {
        return data;
    }

    public void setData(LinkedList<CityItem> data) {
        this.data = data;
    }
}
