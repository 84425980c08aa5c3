// Stands in for the support library (com.android.support, whose resources clash with androidx's here) as the published SmartRefreshLayout kernel calls it; delegates to androidx.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;

public class NestedScrollView extends androidx.core.widget.NestedScrollView {
    /**
     * Lacks the library's one- and three-argument constructors.
     */
    public NestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
