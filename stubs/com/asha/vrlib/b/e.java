// Stand-in for the 360° video library's hit event (com.asha.vrlib, not served; shrunk name b.e): where the viewer's eye points when a pick is reported.
package com.asha.vrlib.b;

public class e {
    public final float yaw;
    public final float pitch;

    public e(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
    }
}
