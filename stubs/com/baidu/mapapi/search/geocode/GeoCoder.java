// Stand-in for the Baidu search SDK's GeoCoder: reverse geocodes from the stand-in's city data and answers on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.StandInPlaces;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.location == null) return false;
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.location = option.location;
        // Unlike the Baidu SDK, which asks its servers, the address comes from the nearest fixed
        // Hubei city seat, and town, street and number stay empty.
        StandInPlaces.Place city = StandInPlaces.nearestCity(option.location);
        if (city == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
            detail.countryName = StandInPlaces.COUNTRY;
            detail.province = StandInPlaces.PROVINCE;
            detail.city = city.city;
            detail.district = city.district;
            detail.town = "";
            detail.street = "";
            detail.streetNumber = "";
            result.addressDetail = detail;
            result.address = detail.province + detail.city + (detail.district.equals(detail.city) ? "" : detail.district);
        }
        handler.post(() -> {
            if (!destroyed && listener != null) listener.onGetReverseGeoCodeResult(result);
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
