// Stand-in for the 360° video library's director factory (com.asha.vrlib, not served; shrunk name b_2): makes the director of each view.
package com.asha.vrlib;

public abstract class b_2 {
    public abstract a_2 a(int index);
}
