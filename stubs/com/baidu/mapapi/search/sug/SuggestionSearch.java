// Stand-in for the Baidu search SDK's SuggestionSearch: matches the keyword against the stand-in's places in the given city and answers on the main thread.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.StandInPlaces;

public class SuggestionSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;
    private boolean destroyed;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (destroyed || option == null || TextUtils.isEmpty(option.keyword)) return false;
        SuggestionResult result = new SuggestionResult();
        String city = StandInPlaces.shortCity(option.city);
        // Unlike the Baidu SDK, which asks its servers, only the fixed place list is searched, by
        // plain substring of city, district and name.
        for (StandInPlaces.Place place : StandInPlaces.PLACES) {
            if (!city.isEmpty() && !StandInPlaces.shortCity(place.city).equals(city)) continue;
            if (!(place.city + place.district + place.name).contains(option.keyword)) continue;
            SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
            info.key = place.name;
            info.city = place.city;
            info.district = place.district;
            info.pt = place.point;
            result.suggestions.add(info);
        }
        if (result.suggestions.isEmpty()) result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        handler.post(() -> {
            if (!destroyed && listener != null) listener.onGetSuggestionResult(result);
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
