// Stand-in for androidx.databinding:databinding-runtime's ObservableFloat (runtime not served).
package androidx.databinding;

/** An observable float: set() tells the callbacks when the value changes. */
public class ObservableFloat extends BaseObservable {
    private float mValue;

    public ObservableFloat() {
    }

    public ObservableFloat(float value) {
        mValue = value;
    }

    public float get() {
        return mValue;
    }

    public void set(float value) {
        // Unlike the library's != test, setting -0f over 0f notifies here, and setting NaN over
        // NaN does not.
        if (Float.compare(value, mValue) != 0) {
            mValue = value;
            notifyChange();
        }
    }
}
