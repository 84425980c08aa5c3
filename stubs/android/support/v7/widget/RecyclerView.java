// Stands in for the support library (com.android.support, whose resources clash with androidx's here) as the published SmartRefreshLayout kernel calls it; delegates to androidx.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    /**
     * Lacks the library's one- and three-argument constructors.
     */
    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
