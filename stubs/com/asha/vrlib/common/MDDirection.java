// Stand-in for the 360° video library's MDDirection (com.asha.vrlib, not served): the axis a projection splits along.
package com.asha.vrlib.common;

public enum MDDirection {
    HORIZONTAL, VERTICAL
}
