/*
 * PagerAdapter whose pages are the ImageViews in a list that the owner fills through getItems, and
 * each page's key object is the view itself. Because getItemPosition returns POSITION_NONE, every
 * notifyDataSetChanged drops all pages and instantiates them again.
 */
package com.lanvelor.mobiletour.base.foundation.widget.imagegallery;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

class ImageGalleryAdapter extends PagerAdapter {
    private List<ImageView> items = new ArrayList<>();

    private int cacheLimit = 8;

    public ImageGalleryAdapter() {
        super();
    }

    public List<ImageView> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page's own view is removed, even when the list was cleared before this call.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can still be attached to an earlier parent, so it is detached before being added
        // at index 0. Adding a view that already has a parent throws IllegalStateException.
        final ViewGroup parent = (ViewGroup) items.get(position).getParent();
        final View view = items.get(position);
        if (parent != null) {
            parent.removeView(view);
        }
        container.removeView(view);
        container.addView(view, 0);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // Marking every page as gone forces the pager to rebuild its pages whenever the list is
        // cleared or refilled.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
