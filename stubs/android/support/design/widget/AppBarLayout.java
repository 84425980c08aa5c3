// Stands in for the support design library (com.android.support:design, whose resources clash with androidx's here) as the published SmartRefreshLayout kernel names it.
package android.support.design.widget;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class AppBarLayout extends LinearLayout {
    private final List<OnOffsetChangedListener> listeners = new ArrayList<>();

    public AppBarLayout(Context context) {
        super(context);
    }

    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        // Listeners are only stored and never called here, unlike the library, which reports each
        // offset change.
        listeners.add(listener);
    }

    /** How far the bar can scroll away: its whole height. */
    public int getTotalScrollRange() {
        return getHeight();
    }
}
