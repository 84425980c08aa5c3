/*
 * Orders popups by integer key so only the lowest pending one is shown. Keys 0 to 4 start as
 * placeholders; a caller puts its PopupWindow or Dialog at its key, asks canShowAt whether it may
 * show now, and calls showNext with its key when done, which removes it and shows whatever is now
 * first. When the homePopToSort preference reads false, showNext does nothing and canShowAt always
 * allows showing.
 */
package com.lanvelor.mobiletour.base.foundation.utils.app;

import android.app.Dialog;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.lanvelor.mobiletour.base.foundation.AppHolder;
import com.lanvelor.mobiletour.base.foundation.utils.comm.PreferenceStore;
import com.lanvelor.mobiletour.base.foundation.utils.logutils.AppLogger;

import java.util.Comparator;
import java.util.TreeMap;

public class PopupQueue {

    public static class PopupItem {
        public View anchorView;
        private Object target;
        private long durationMs;

        public PopupItem(Object target) {
           this.target=target;
        }


    }
    public static TreeMap<Integer, PopupItem> queue;
    private static boolean enabled = true;

    static {
        queue = new TreeMap<>(new Comparator<Integer>() {

            @Override
            public int compare(Integer o1, Integer o2) {
                return compareIndexes(o1,o2);
            }
            private int compareIndexes(Integer o1, Integer o2) {
                return o1.compareTo(o2);
            }

        });
        enabled = PreferenceStore.getBoolean2(AppHolder.getInstance().getAppContext(),"homePopToSort");
        AppLogger.logInfoWithTag("myTag","开关是否打开："+ (enabled ? "打开" : "关闭"));
        // 预置 0~4 的占位项
        for (int i = 0; i < 5; i++) {
            // Placeholders hold a String target, which showNext never shows, yet each placeholder
            // key must still be removed before higher keys can appear.
            queue.put(i, new PopupItem(""));
        }
    }

    public static void showNext(@NonNull int... ids) {
        if (!enabled) {
            return;
        }
        if (queue.size() == 0) {
            return;
        }
        for (int id : ids) {
            queue.remove(id);
            AppLogger.logInfoWithTag("myTag","remove index = " + id);
        }
        if (queue.size() == 0) {
            return;
        }
        // Example: with keys 0 to 4 pending, showNext(1) leaves placeholder 0 first and shows
        // nothing; a later showNext(0) makes key 2 first and shows it if it holds a popup or
        // dialog not already visible.
        final PopupItem item = queue.firstEntry().getValue();
        AppLogger.logInfoWithTag("myTag","popObject index = " + queue.firstKey());
        if (item == null) {
            return;
        }
        if (item.target instanceof PopupWindow  && !((PopupWindow) item.target).isShowing()) {
            ((PopupWindow) item.target).showAtLocation(item.anchorView, Gravity.CENTER,0,0);
            // Only a PopupWindow at key 3 with a nonzero durationMs is dismissed automatically
            // after that many milliseconds.
            if (queue.firstKey()==3 && item.durationMs != 0) {
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        if(((PopupWindow) item.target).isShowing()){
                            ((PopupWindow) item.target).dismiss();
                        }
                    }
                }, item.durationMs);
            }
        } else if ((item.target instanceof Dialog) && !((Dialog) item.target).isShowing()) {
            ((Dialog) item.target).show();
        }
    }

    public static boolean canShowAt(int index) {
        if (!enabled) {
            return true;
        }
        if (queue.isEmpty()) {
            return true;
        }
        AppLogger.logInfoWithTag("myTag", String.format("firstKey=%s, currentIndex=%s", queue.firstKey(),index));
        // True when every lower key is gone, e.g. keys {1,2,3,4} with index 1 gives true, while a
        // pending key 0 gives false.
        return queue.firstKey() >= index;
    }
}
