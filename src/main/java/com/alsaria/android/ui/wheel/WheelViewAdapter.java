package com.alsaria.android.ui.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮数据适配器
 */
public interface WheelViewAdapter {

    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this adapter.
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);

    /**
     * Get a View that displays an empty wheel view
     * @param convertView the old view to reuse if possible. Note: You should check that this view is non-null and of an appropriate type before using.
     *                    If it is not possible to convert this view to display the correct data, this method can create a new view.
     * @param parent the parent that this view will eventually be attached to
     * @return the View corresponding to the data at the specified postion.
     */
    View getEmptyView(View convertView, ViewGroup parent);

    /**
     * Get a View that displays the data at the specified position in the data set.
     * You can either create a View manually or inflate it from an XML layout file. When the View is inflated,
     * The parent View (GridView, ListView...) will apply layout parameters defined in the XML file. You can
     * specify the position of the View by using the <code>index</code> parameter
     * @param index
     *         The position of the item within this adapter's data set of the iem whose view we want
     * @param convertView
     *         A View we can use for the item or null if a view isn't available. You should check that
     *         this view is non-null and of an appropriate type before using. if it is not possible ot convert
     *         this view to display the correct view, this method can create a new view.
     * @param parent
     *         The parent that this item is attached to. Remember that this parent is pass in so that you can
     *         conviniently call <code>inflate</code> and specify what type of view you need. Do not modify the hierachy
     * @return the View for the item at the specified position
     */
    View getItemView(int index, View convertView, ViewGroup parent);

    /**
     * Get the count of items in the data set represented by this Adapter.
     * @return Count of items.
     */
    int getCount();
}
