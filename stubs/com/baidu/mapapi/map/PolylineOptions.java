// Stand-in for the Baidu map SDK's PolylineOptions.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {
    private List<LatLng> points = new ArrayList<>();
    private int width = 5;
    private int color = 0xFF000000;
    private boolean dotted;

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        if (points == null || points.size() < 2) throw new IllegalArgumentException("a polyline needs at least 2 points");
        this.points = points;
        return this;
    }

    public PolylineOptions dottedLine(boolean dotted) {
        this.dotted = dotted;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    @Override
    Overlay createOverlay() {
        return new Polyline(points, width, color, dotted);
    }
}
