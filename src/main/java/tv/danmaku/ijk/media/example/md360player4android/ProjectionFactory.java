/*
 * Index 9611 yields a new f built from 0.745F and MDDirection.VERTICAL, and any other index yields
 * null; VideoPlayerActivity passes an instance into its VR library builder.
 */
package tv.danmaku.ijk.media.example.md360player4android;

import com.asha.vrlib.common.MDDirection;
import com.asha.vrlib.d.c.d;
import com.asha.vrlib.d.c.f;

public class ProjectionFactory implements d {
    public ProjectionFactory() {
    }

    // only the custom projection id 9611 is handled here
    @Override
    public com.asha.vrlib.d.c.a_2 a(int index) {
        switch(index) {
            case 9611:
                return new f(0.745F, MDDirection.VERTICAL);
            default:
                return null;
        }
    }
}
