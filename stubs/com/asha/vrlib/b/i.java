// Stand-in for the 360° video library's pinch settings (com.asha.vrlib, not served; called by its shrunk name b.i): zoom limits, start and speed.
package com.asha.vrlib.b;

public class i {
    public float max = 5f;
    public float min = 1f;
    public float defaultValue = 1f;
    public float sensitivity = 3f;

    public i a(float max) {
        this.max = max;
        return this;
    }

    public i b(float min) {
        this.min = min;
        return this;
    }

    public i c(float defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public i d(float sensitivity) {
        this.sensitivity = sensitivity;
        return this;
    }
}
