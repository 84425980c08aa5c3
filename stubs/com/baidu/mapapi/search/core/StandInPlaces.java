// Stand-in data of the Baidu search SDK: the Hubei cities and a few places that the stand-in geocoder and suggestion search answer from.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Arrays;
import java.util.List;

public final class StandInPlaces {
    public static final String COUNTRY = "中国";
    public static final String PROVINCE = "湖北省";

    public static final class Place {
        public final String name;
        public final String city;
        public final String district;
        public final LatLng point;

        Place(String name, String city, String district, double lat, double lng) {
            this.name = name;
            this.city = city;
            this.district = district;
            this.point = new LatLng(lat, lng);
        }
    }

    /** City seats: name is the city, district the seat's district. */
    public static final List<Place> CITIES = Arrays.asList(
            new Place("武汉市", "武汉市", "武昌区", 30.550317, 114.309043),
            new Place("黄石市", "黄石市", "黄石港区", 30.21367, 114.924452),
            new Place("十堰市", "十堰市", "茅箭区", 32.467103, 111.069986),
            new Place("宜昌市", "宜昌市", "西陵区", 30.832745, 111.04057),
            new Place("襄阳市", "襄阳市", "樊城区", 31.996338, 112.036198),
            new Place("鄂州市", "鄂州市", "鄂城区", 30.261751, 114.577673),
            new Place("荆门市", "荆门市", "东宝区", 31.215108, 112.644097),
            new Place("孝感市", "孝感市", "孝南区", 31.19316, 114.21305),
            new Place("荆州市", "荆州市", "沙市区", 30.35559, 112.222546),
            new Place("黄冈市", "黄冈市", "黄州区", 30.447412, 114.906382),
            new Place("咸宁市", "咸宁市", "咸安区", 29.885145, 113.637088),
            new Place("随州市", "随州市", "曾都区", 31.854412, 113.304412),
            new Place("恩施州", "恩施州", "恩施市", 30.43178, 109.173293),
            new Place("仙桃市", "仙桃市", "仙桃市", 30.300249, 113.024428),
            new Place("潜江市", "潜江市", "潜江市", 30.375461, 112.923587),
            new Place("天门市", "天门市", "天门市", 30.660178, 113.161342),
            new Place("神农架林区", "神农架林区", "神农架林区", 31.4692, 110.268597));

    public static final List<Place> PLACES = Arrays.asList(
            new Place("黄鹤楼", "武汉市", "武昌区", 30.549700, 114.309300),
            new Place("户部巷", "武汉市", "武昌区", 30.549400, 114.303100),
            new Place("湖北省博物馆", "武汉市", "武昌区", 30.562300, 114.371400),
            new Place("东湖风景区", "武汉市", "武昌区", 30.563600, 114.400000),
            new Place("汉口江滩", "武汉市", "江岸区", 30.588000, 114.303000),
            new Place("武汉站", "武汉市", "洪山区", 30.613800, 114.431100),
            new Place("武汉天河国际机场", "武汉市", "黄陂区", 30.783800, 114.212400),
            new Place("三峡大坝", "宜昌市", "夷陵区", 30.830000, 111.017000),
            new Place("宜昌东站", "宜昌市", "伍家岗区", 30.704000, 111.355000),
            new Place("武当山", "十堰市", "丹江口市", 32.405000, 111.004000),
            new Place("古隆中", "襄阳市", "襄城区", 32.021000, 112.093000),
            new Place("襄阳古城", "襄阳市", "襄城区", 32.015000, 112.147000),
            new Place("荆州古城", "荆州市", "荆州区", 30.354000, 112.197000),
            new Place("东坡赤壁", "黄冈市", "黄州区", 30.457000, 114.870000),
            new Place("恩施大峡谷", "恩施州", "恩施市", 30.470000, 109.180000),
            new Place("神农顶", "神农架林区", "神农架林区", 31.444000, 110.302000),
            new Place("九宫山", "咸宁市", "通山县", 29.390000, 114.650000),
            new Place("东方山", "黄石市", "下陆区", 30.210000, 114.990000));

    private StandInPlaces() {
    }

    /** The city whose seat is nearest, or null when the point is farther than 250 km from every seat. */
    public static Place nearestCity(LatLng point) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place city : CITIES) {
            double d = DistanceUtil.getDistance(point, city.point);
            if (d < bestDistance) {
                bestDistance = d;
                best = city;
            }
        }
        return bestDistance <= 250000 ? best : null;
    }

    /** A city name without its trailing 市, so "武汉市" and "武汉" match. */
    public static String shortCity(String city) {
        if (city == null) return "";
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }
}
