// Stand-in for the Baidu map SDK's Polyline: a line through points.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class Polyline extends Overlay {
    final List<LatLng> points;
    final int width;
    final int color;
    final boolean dotted;

    Polyline(List<LatLng> points, int width, int color, boolean dotted) {
        this.points = new ArrayList<>(points);
        this.width = width;
        this.color = color;
        this.dotted = dotted;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
