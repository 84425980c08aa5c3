/*
 * All AvoidOnResult objects on one activity share a single tag-keyed ResultFragment, so the
 * callbacks registered through any of them sit in one map. startForResult relies on the
 * constructor having already committed that fragment. The fragment's own onActivityResult then
 * pairs each result with its callback by request code.
 */
package com.lanvelor.mobiletour.base.foundation.utils.comm;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Starts an activity for a result and hands the result to a callback instead of to the caller's
 * onActivityResult, through a headless fragment added to the activity.
 */
public class AvoidOnResult {

    private static final String TAG = "AvoidOnResult";

    public interface ResultCallback {
        void onActivityResult(int requestCode, int resultCode, @Nullable Intent data);
    }

    private final ResultFragment fragment;

    public AvoidOnResult(FragmentActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        // Reusing the tagged fragment keeps pending callbacks when another AvoidOnResult is
        // created for the same activity.
        Fragment found = manager.findFragmentByTag(TAG);
        if (found instanceof ResultFragment) {
            fragment = (ResultFragment) found;
        } else {
            fragment = new ResultFragment();
            // Committed at once so that startForResult can launch from the fragment right away,
            // even after state has been saved.
            manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
    }

    public void startForResult(Intent intent, int requestCode, ResultCallback callback) {
        // A request code that is still pending has its earlier callback replaced.
        fragment.callbacks.put(requestCode, callback);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static class ResultFragment extends Fragment {
        final SparseArray<ResultCallback> callbacks = new SparseArray<>();

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Keeps the fragment instance, and with it the callbacks map, across recreation of the
            // host activity.
            setRetainInstance(true);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            ResultCallback callback = callbacks.get(requestCode);
            // Removed before the call so each callback runs at most once; a result with no stored
            // callback is dropped.
            callbacks.remove(requestCode);
            if (callback != null) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
