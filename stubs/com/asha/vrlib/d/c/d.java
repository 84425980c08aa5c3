// Stand-in for the 360° video library's projection factory (com.asha.vrlib, not served; shrunk name d.c.d): custom projections by id.
package com.asha.vrlib.d.c;

public interface d {
    a_2 a(int index);
}
