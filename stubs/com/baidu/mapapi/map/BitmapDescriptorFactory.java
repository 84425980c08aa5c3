// Stand-in for the Baidu map SDK's BitmapDescriptorFactory: makes marker and info-window icons.
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId, null);
    }

    /**
     * The dpi is ignored, unlike in the real factory.
     */
    public static BitmapDescriptor fromResourceWithDpi(int resId, int dpi) {
        return new BitmapDescriptor(resId, null);
    }

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor(0, view);
    }
}
