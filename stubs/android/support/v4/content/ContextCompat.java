// Stands in for the support library (com.android.support, whose resources clash with androidx's here) as the published SmartRefreshLayout kernel calls it; delegates to androidx.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    public static int getColor(Context context, int id) {
        return androidx.core.content.ContextCompat.getColor(context, id);
    }
}
