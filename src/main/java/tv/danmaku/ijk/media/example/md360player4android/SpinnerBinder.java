/*
 * Fills a Spinner from a SparseArray of labels and reports each pick as position, key and label.
 * It works as a fluent builder: from() creates it, the setters store the items, the starting key
 * and the listener, and bindSpinner() reads them to build the adapter. Items and the key must
 * therefore be set before binding, while the listener is read again on every selection and can be
 * set later.
 */
package tv.danmaku.ijk.media.example.md360player4android;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import tv.danmaku.ijk.media.example.R;

/**
 * {@link android.widget.Spinner} 帮助类.
 */

public class SpinnerBinder {
    private SparseArray<String> items;
    private OnItemChosenListener listener;
    private Activity activity;
    /**
     * Holds the key of the entry shown after binding, not a position; it defaults to 0.
     */
    private int selectedKey;

    public SpinnerBinder(Activity activity) {
        this.activity = activity;
    }


    public SpinnerBinder setSelectedKey(int key) {
        selectedKey = key;
        return this;
    }

    public SpinnerBinder setItems(SparseArray<String> items) {
        this.items = items;
        return this;
    }


    public SpinnerBinder setListener(OnItemChosenListener listener) {
        this.listener = listener;
        return this;
    }

    public void bindSpinner(int resId) {
        if (items == null) {
            // Without items nothing is bound, so the spinner keeps whatever adapter and listener
            // it already had.
            return;
        }
        // 选项
        Spinner spinner = activity.findViewById(resId);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Entries are added in SparseArray index order, which is ascending key order, so spinner
        // position i matches index i and keyAt(i) recovers its key.
        for (int i = 0; i < items.size(); i++) {
            adapter.add(items.valueAt(i));
        }
        spinner.setAdapter(adapter);
        int selectedIndex = items.indexOfKey(selectedKey);
        // indexOfKey is negative for an absent key; for example, key 7 in a map holding keys 1 and
        // 3 falls back to position 0.
        spinner.setSelection(selectedIndex < 0 ? 0 : selectedIndex);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                int key = items.keyAt(i);
                String label = items.valueAt(i);
                if (listener != null) {listener.onItemChosen(i, key, label);}
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    public static SpinnerBinder from(Activity activity) {
        return new SpinnerBinder(activity);
    }


    public interface OnItemChosenListener {
        void onItemChosen(int position, int key, String label);
    }
}
