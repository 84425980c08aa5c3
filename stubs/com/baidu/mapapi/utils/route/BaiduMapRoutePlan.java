// Stand-in for the Baidu map SDK's BaiduMapRoutePlan: hands a driving route to the installed Baidu Map app.
package com.baidu.mapapi.utils.route;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;

public class BaiduMapRoutePlan {
    private static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";

    public static boolean openBaiduMapDrivingRoute(RouteParaOption option, Context context) {
        try {
            context.getPackageManager().getPackageInfo(BAIDU_MAP_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new BaiduMapAppNotSupportNaviException("Baidu Map app is not installed");
        }
        if (option.endPoint == null) throw new IllegalArgumentException("route end point not set");
        Uri uri = Uri.parse("baidumap://map/direction?origin=" + place(option.startPoint, option.startName)
                + "&destination=" + place(option.endPoint, option.endName) + "&mode=driving&coord_type=bd09ll");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(BAIDU_MAP_PACKAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    private static String place(LatLng point, String name) {
        String latLng = point == null ? "" : "latlng:" + point.latitude + "," + point.longitude;
        if (name == null || name.isEmpty()) return latLng;
        return latLng.isEmpty() ? Uri.encode(name) : latLng + "|name:" + Uri.encode(name);
    }
}
