// Stand-in for the Baidu map SDK's RouteParaOption: start and end of a route.
package com.baidu.mapapi.utils.route;

import com.baidu.mapapi.model.LatLng;

public class RouteParaOption {
    LatLng startPoint;
    LatLng endPoint;
    String startName;
    String endName;

    public RouteParaOption startPoint(LatLng point) {
        startPoint = point;
        return this;
    }

    public RouteParaOption endPoint(LatLng point) {
        endPoint = point;
        return this;
    }

    public RouteParaOption startName(String name) {
        startName = name;
        return this;
    }

    public RouteParaOption endName(String name) {
        endName = name;
        return this;
    }
}
