// Stands in for the support library (com.android.support, whose resources clash with androidx's here) as the published SmartRefreshLayout kernel calls it; delegates to androidx.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

public class ViewPager extends androidx.viewpager.widget.ViewPager {
    /**
     * Only this constructor; the library also has ViewPager(Context).
     */
    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
