/*
 * Forwards each click, together with the integer fixed at construction, to a single ClickCallback,
 * so one callback can serve many views.
 */
package react.com.mine.listener;

import android.view.View;

/**
 * 单击回调帮助类,单击时将构造时传入的id连同View一起转发给回调
 */
public final class ClickListener implements View.OnClickListener {

    public interface ClickCallback {
        void onItemClick(int position, View v);
    }

    final ClickCallback callback;
    /**
     * Passed through unchanged. It is whatever id the creator chose.
     */
    final int position;

    public ClickListener(ClickCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        callback.onItemClick(position, v);
    }
}
