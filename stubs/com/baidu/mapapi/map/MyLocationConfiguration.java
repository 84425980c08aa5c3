// Stand-in for the Baidu map SDK's MyLocationConfiguration: how the own position is shown.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode {
        NORMAL, FOLLOWING, COMPASS
    }

    public final LocationMode locationMode;
    public final boolean enableDirection;
    public final BitmapDescriptor customMarker;
    public final int accuracyCircleFillColor;
    public final int accuracyCircleStrokeColor;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this(mode, enableDirection, customMarker, 0x4400A0FF, 0x8800A0FF);
    }

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker,
                                   int fillColor, int strokeColor) {
        this.locationMode = mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
        this.accuracyCircleFillColor = fillColor;
        this.accuracyCircleStrokeColor = strokeColor;
    }
}
