// Stand-in for the 360° video library's projection base (com.asha.vrlib, not served; shrunk name d.c.a_2): how the picture is mapped around the viewer.
package com.asha.vrlib.d.c;

public abstract class a_2 {
}
