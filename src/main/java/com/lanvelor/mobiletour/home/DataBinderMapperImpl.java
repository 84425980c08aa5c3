/*
 * Connects the home_page1 layout to its binding class for the data binding runtime. getDataBinder
 * checks the layout id, then the root view's tag, and builds HomePage1BindingImpl only for the
 * expected tag. getLayoutId does the reverse lookup and convertBrIdToString names variable ids.
 * collectDependencies lists the base adapters' mapper and the base module's mapper so their
 * layouts resolve as well.
 */
package com.lanvelor.mobiletour.home;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvelor.mobiletour.home.databinding.HomePage1BindingImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The home module's binding layouts: home_page1.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId != R.layout.home_page1) {
            return null;
        }
        // The tag records which layout variant was inflated; a view without one cannot be matched
        // and is rejected.
        final Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        if ("layout/home_page1_0".equals(tag)) {
            return new HomePage1BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for home_page1 is invalid. Received: " + tag);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No multi-root layout is mapped here, so this always returns null.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // An unknown tag gives 0 instead of a layout id.
        return "layout/home_page1_0".equals(tag) ? R.layout.home_page1 : 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // An id missing from the table gives null.
        return BrIdNames.brNames.get(localId);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.lanvelor.mobiletour.base.DataBinderMapperImpl());
        return result;
    }

    private static class BrIdNames {
        /**
         * A holder class, so the name table is built only when it is first used.
         */
        static final SparseArray<String> brNames = new SparseArray<String>(2);
        static {
            brNames.put(BR._all, "_all");
            brNames.put(BR.viewModel, "viewModel");
        }
    }
}
