// Stands in for the support design library (com.android.support:design, whose resources clash with androidx's here) as the published SmartRefreshLayout kernel names it.
package android.support.design.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Runs no child Behaviors, unlike the library's.
 */
public class CoordinatorLayout extends FrameLayout {
    public CoordinatorLayout(Context context) {
        super(context);
    }
}
