/*
 * Forwards each long press, together with the integer fixed at construction, to one
 * LongClickCallback.
 */
package react.com.mine.listener;

import android.view.View;

/**
 * 长按回调帮助类,长按时将构造时传入的id连同View一起转发给回调
 */
public final class LongClickListener implements View.OnLongClickListener {

    public interface LongClickCallback {
        boolean onItemLongClick(int position, View v);
    }

    final LongClickCallback callback;
    final int position;

    public LongClickListener(LongClickCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        // The callback's result is returned unchanged, so the callback alone decides whether the
        // long press counts as consumed.
        return callback.onItemLongClick(position, v);
    }
}
