/*
 * Checks that SideBar maps a touch to a letter, scrolls its attached ListView to that letter's
 * section, and shows the letter in a popup while the finger is down. The adapter implements
 * SectionIndexer with sections keyed by character code. The list overrides setSelection to record
 * the position it was given. The side bar is measured, laid out and drawn at a fixed height of 580
 * px, so a touch y value maps to a known row.
 */
package com.lanvelor.mobiletour.base.foundation.widget.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvelor.mobiletour.base.foundation.AppHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SideBarTest {

    /** Area names grouped by first letter; a section number is the letter's char code. */
    static class IndexedAdapter extends ArrayAdapter<String> implements SectionIndexer {
        IndexedAdapter(AppCompatActivity context) {
            super(context, android.R.layout.simple_list_item_1,
                    Arrays.asList("澳大利亚", "阿根廷", "巴西", "比利时", "丹麦", "法国"));
        }

        @Override
        public Object[] getSections() {
            return new Object[0];
        }

        @Override
        public int getPositionForSection(int section) {
            // B maps to position 2, D to position 4, and every other code to 0. A wrong letter
            // would therefore show up as 0, not 2.
            return section == 'B' ? 2 : section == 'D' ? 4 : 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }
    }

    @Test
    public void touchingALetterScrollsTheListAndShowsTheLetter() {
        AppHolder.getInstance().setApplication(RuntimeEnvironment.getApplication());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        int[] selected = {-1};
        ListView listView = new ListView(activity) {
            @Override
            public void setSelection(int position) {
                // Records the position before passing it on, so the test can read which row
                // SideBar asked for.
                selected[0] = position;
                super.setSelection(position);
            }
        };
        listView.setAdapter(new IndexedAdapter(activity));
        SideBar sideBar = new SideBar(activity);
        root.addView(listView);
        root.addView(sideBar);
        activity.setContentView(root);
        sideBar.setListView(listView);
        // The height is exactly 580 px and the width is left unspecified, which gives the letter
        // rows a known size.
        sideBar.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(580, View.MeasureSpec.EXACTLY));
        sideBar.layout(0, 0, sideBar.getMeasuredWidth(), 580);
        // The bar is drawn once before any touch, as it would be on screen.
        sideBar.draw(new Canvas(Bitmap.createBitmap(sideBar.getWidth(), 580, Bitmap.Config.ARGB_8888)));

        // Rows are 580 / 29 = 20 px high: y = 45 is row 2, "B".
        long now = SystemClock.uptimeMillis();
        // The down touch at x 5, y 45 must hand B's code to getPositionForSection and then scroll
        // the list to position 2.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 45, 0));
        assertEquals(2, selected[0]);
        PopupWindow popup = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("B", ((TextView) popup.getContentView()).getText().toString());

        // Lifting the finger at the same point must dismiss the letter popup.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 45, 0));
        assertFalse(popup.isShowing());
    }
}
