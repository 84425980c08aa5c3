// Stand-in for the Baidu location SDK's LocationClient: reports the fix set in the system property "baidu.location.fix" ("lat,lng", BD09LL; a failed fix when unset), with the nearest Hubei city's address when asked, on start, on request and every scan span.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.StandInPlaces;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    public static final String FIX_PROPERTY = "baidu.location.fix";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            report();
            if (option.getScanSpan() >= 1000) handler.postDelayed(this, option.getScanSpan());
        }
    };

    public LocationClient(Context context) {
        if (context == null) throw new IllegalArgumentException("context is null");
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (started) return;
        started = true;
        handler.post(scan);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
    }

    public boolean isStarted() {
        return started;
    }

    public int requestLocation() {
        if (!started) return 1;
        handler.post(this::report);
        return 0;
    }

    private void report() {
        if (!started) return;
        BDLocation location = readFix();
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    private BDLocation readFix() {
        BDLocation location = new BDLocation();
        location.setCoorType(option.getCoorType());
        String setting = System.getProperty(FIX_PROPERTY);
        if (setting == null) return location;
        String[] parts = setting.split(",");
        if (parts.length != 2) return location;
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(parts[0].trim());
            lng = Double.parseDouble(parts[1].trim());
        } catch (NumberFormatException e) {
            return location;
        }
        location.setLatitude(lat);
        location.setLongitude(lng);
        // The radius is always 30 and the type always network here, while the real SDK reports
        // each fix's own accuracy radius and source.
        location.setRadius(30f);
        location.setLocType(BDLocation.TypeNetWorkLocation);
        StandInPlaces.Place city = StandInPlaces.nearestCity(new LatLng(lat, lng));
        if (city != null) location.setLocationWhere(BDLocation.LOCATION_WHERE_IN_CN);
        if (city != null && option.isNeedAddress()) {
            location.setCountry(StandInPlaces.COUNTRY);
            location.setProvince(StandInPlaces.PROVINCE);
            location.setCity(city.city);
            location.setDistrict(city.district);
            location.setTown("");
            location.setStreet("");
            location.setStreetNumber("");
            location.setAddrStr(StandInPlaces.COUNTRY + StandInPlaces.PROVINCE + city.city
                    + (city.district.equals(city.city) ? "" : city.district));
        }
        return location;
    }
}
