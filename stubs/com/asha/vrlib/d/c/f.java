// Stand-in for the 360° video library's multi-fisheye projection (com.asha.vrlib, not served; shrunk name d.c.f): lens radius and split direction.
package com.asha.vrlib.d.c;

import com.asha.vrlib.common.MDDirection;

public class f extends a_2 {
    public final float radius;
    public final MDDirection direction;

    public f(float radius, MDDirection direction) {
        this.radius = radius;
        this.direction = direction;
    }
}
