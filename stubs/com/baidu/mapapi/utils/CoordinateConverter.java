// Stand-in for the Baidu map SDK's CoordinateConverter: converts a BD09 point to GCJ02 (other sources pass through).
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapsdkplatform.comapi.util.CoordTrans;

public class CoordinateConverter {
    public enum CoordType {
        BD09LL, COMMON
    }

    private CoordType from = CoordType.COMMON;
    private LatLng coord;

    public CoordinateConverter from(CoordType from) {
        this.from = from;
        return this;
    }

    public CoordinateConverter coord(LatLng coord) {
        this.coord = coord;
        return this;
    }

    public LatLng convert() {
        if (coord == null) return null;
        // A COMMON point comes back unchanged here, while the Baidu SDK converts it to BD09.
        return from == CoordType.BD09LL ? CoordTrans.baiduToGcj(coord) : coord;
    }
}
