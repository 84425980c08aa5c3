/*
 * Implements j's two view checks. Each check delegates to b_3 when it is set; otherwise it falls
 * back to the static helpers in d.b, passing the PointF a, and in the second check also the flag
 * c, which starts true.
 */
package com.scwang.smart.refresh.layout.c;

import android.graphics.PointF;
import android.view.View;

import com.scwang.smart.refresh.layout.b.j;

public class a_2 implements j {

    public boolean c = true;
    public PointF a;
    public j b_3;

    @Override
    public boolean a(View content) {
        if (b_3 != null) {
            return b_3.a(content);
        }
        return com.scwang.smart.refresh.layout.d.b.a(content, a);
    }

    @Override
    public boolean b(View content) {
        if (b_3 != null) {
            return b_3.b(content);
        }
        return com.scwang.smart.refresh.layout.d.b.a(content, a, c);
    }

}
