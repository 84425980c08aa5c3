// Stand-in for the Baidu search SDK's DistrictSearch: holds the listener district outlines would go to (the app reads its outlines from assets).
package com.baidu.mapapi.search.district;

public class DistrictSearch {
    private OnGetDistricSearchResultListener listener;

    private DistrictSearch() {
    }

    public static DistrictSearch newInstance() {
        return new DistrictSearch();
    }

    /**
     * The listener is only stored; this stub never calls it.
     */
    public void setOnDistrictSearchListener(OnGetDistricSearchResultListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }
}
