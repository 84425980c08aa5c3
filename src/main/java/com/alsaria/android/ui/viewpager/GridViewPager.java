/*
 * A ViewPager that splits a GridDataSource's items into pages of rows times columns cells, each
 * page a WrapHeightGridView with an adapter built by the data source. Setting the data source
 * stores its items and grid shape and runs rebuildPages, which reuses existing grid views, trims
 * extra ones and installs a new pager adapter. The pager is as tall as its tallest page, and item
 * clicks go back to the data source with their page index.
 */
package com.alsaria.android.ui.viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alsaria.android.ui.WrapHeightGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可变高度的Grid ViewPager
 */
public class GridViewPager extends ViewPager {
    private int columns;
    private int rows;
    /**
     * Spacings come from the standard horizontalSpacing and verticalSpacing layout attributes and
     * are applied to every page.
     */
    private int verticalSpacing;
    private int horizontalSpacing;

    private List<?> items;
    /**
     * Grid views kept across rebuilds and shared by reference with each GridPagerAdapter.
     */
    private List<GridView> pages = new ArrayList<>();
    private GridDataSource dataSource;

    public GridViewPager(Context context) {
        this(context, null);
    }

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // The array order sets the indices used below: 0 for horizontal spacing, 1 for vertical.
        int[] attrsArray = {android.R.attr.horizontalSpacing, android.R.attr.verticalSpacing};
        TypedArray a = context.obtainStyledAttributes(attrs, attrsArray);

        try {
            horizontalSpacing = a.getDimensionPixelSize(0, 0);
            verticalSpacing = a.getDimensionPixelSize(1, 0);
        } finally {
            a.recycle();
        }
    }

    public void setGridViewPagerDataAdapter(GridDataSource gridViewPagerAdapter ) {
        dataSource = gridViewPagerAdapter;
        // The data source is kept even when it has no items, but items, rows, columns and the
        // pages then stay as they were.
        if(null == dataSource.items || dataSource.items.size() == 0)
            return;
        items = dataSource.items;
        rows = dataSource.rows;
        columns = dataSource.columns;
        rebuildPages();
    }

    public void rebuildPages() {
        int pageItems = rows * columns;
        // Ceiling division: 10 items at 2 rows by 4 columns give 1 full page plus 1 partial, so 2
        // pages.
        int pageCount = items.size() / pageItems + (items.size() % pageItems == 0 ? 0 : 1);
        if (pages.size() > pageCount) {
            // Extra pages are removed from the end, so the remaining indices stay valid during the
            // loop.
            for (int i = pages.size() - 1; i >= pageCount; i--) {
                pages.remove(i);
            }
        }
        for (int i = 0; i < pageCount; i++) {
            GridView gridView;
            if (i < pages.size()) {
                gridView = pages.get(i);
            } else {
                gridView = new WrapHeightGridView(getContext());
                gridView.setGravity(Gravity.CENTER);
                pages.add(gridView);
            }
            gridView.setHorizontalSpacing(horizontalSpacing);
            gridView.setVerticalSpacing(verticalSpacing);
            gridView.setNumColumns(columns);
            gridView.setSelector(android.R.color.transparent);
            int startPosition = i * pageItems;
            // The last page may hold fewer items; in the example above it covers items 8 and 9.
            int endPosition = Math.min((i + 1) * pageItems, items.size());
            List<?> pageList = items.subList(startPosition, endPosition);
            BaseAdapter adapter = dataSource.createAdapter(pageList, i);
            gridView.setAdapter(adapter);
        }
        // A fresh adapter makes the pager pick up the new page count.
        setAdapter(new GridPagerAdapter(pages));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = 0;
        for (int i = 0; pages != null && i < pages.size(); i++) {
            View child = pages.get(i);
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight();
            if (h > maxHeight) {
                maxHeight = h;
            }
        }
        // Each page is measured at the pager's width with no height limit, and the exact pager
        // height is the tallest of them plus vertical padding, so every page gets the same height.
        int heightSpec = MeasureSpec.makeMeasureSpec(maxHeight + getPaddingBottom() + getPaddingTop(), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching installs a new adapter over the same page list.
        setAdapter(new GridPagerAdapter(pages));
    }

    class GridPagerAdapter extends PagerAdapter {

        private List<GridView> pages;

        GridPagerAdapter(List<GridView> viewList) {
            this.pages = viewList;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int page) {
            GridView gridView = pages.get(page);

            // Set each time the page is instantiated; the listener reads dataSource at click time,
            // so it follows the latest data source.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dataSource.onGridItemClick(parent, view, position, id, page);
                }
            });
            container.addView(gridView);

            return gridView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in pages for reuse.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * items, rows and columns are package-private and must be filled in, directly or through
     * setData, before the data source is passed to the pager.
     */
    public static abstract class GridDataSource<T>{
        List items;
        int rows;
        int columns;

        protected void setData(List<T> items, int rows, int columns) {
            this.items = items;
            this.rows = rows;
            this.columns = columns;
        }

        /**
         * Called once per page on every rebuild, with that page's slice of items and its index.
         */
        public abstract BaseAdapter createAdapter(List<T> pageItems, int page);
        public abstract void onGridItemClick(AdapterView<?> parent, View view, int position, long id, int page);

    }

}
