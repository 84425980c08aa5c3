// Stand-in for the 360° video library's barrel distortion settings (com.asha.vrlib, not served; shrunk name b.a_2): used by the glasses display mode.
package com.asha.vrlib.b;

public class a_2 {
    public boolean defaultEnabled;
    public float scale = 1f;

    public a_2 a(boolean defaultEnabled) {
        this.defaultEnabled = defaultEnabled;
        return this;
    }

    public a_2 a(float scale) {
        this.scale = scale;
        return this;
    }
}
