// Stand-in for the 360° video library's bitmap texture (com.asha.vrlib, not served; shrunk name e.a_2): its callback b receives the panorama bitmap.
package com.asha.vrlib.e;

import android.graphics.Bitmap;

public class a_2 {
    public interface b {
        void a(Bitmap bitmap);
    }
}
