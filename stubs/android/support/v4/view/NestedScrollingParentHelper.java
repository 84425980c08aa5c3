// Stands in for the support library (com.android.support, whose resources clash with androidx's here) as the published SmartRefreshLayout kernel calls it; delegates to androidx.
package android.support.v4.view;

import android.view.ViewGroup;

public class NestedScrollingParentHelper extends androidx.core.view.NestedScrollingParentHelper {
    public NestedScrollingParentHelper(ViewGroup viewGroup) {
        super(viewGroup);
    }
}
