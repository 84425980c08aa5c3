/*
 * Measures and lays out custom views built from attribute sets under Robolectric, then checks
 * their geometry: FlowLayout line wrapping, StarView star levels for a fractional score, and
 * PasswordInputView cell sizing.
 */
package com.alsaria.android.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;

import com.alsaria.android.ui.layout.FlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomViewsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Builds an EXACTLY measure spec, forcing the given size.
     */
    private static int exactly(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    @Test
    public void flowLayoutWrapsChildrenOntoNewLines() {
        FlowLayout flow = new FlowLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.horizontalSpacing, "10px")
                .addAttribute(R.attr.verticalSpacing, "5px")
                .build());
        for (int i = 0; i < 3; i++) {
            View child = new View(activity);
            child.setLayoutParams(new FlowLayout.LayoutParams(60, 20));
            flow.addView(child);
        }

        // At width 150 with 60 px children and 10 px spacing, child 1 starts at 60 + 10 = 70.
        // Child 2 would end at 140 + 60 = 200 > 150, so it wraps to x 0 and y 20 + 5 = 25, making
        // the height 25 + 20 = 45.
        flow.measure(exactly(150), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, 150, flow.getMeasuredHeight());

        assertEquals(45, flow.getMeasuredHeight());
        assertEquals(70, flow.getChildAt(1).getLeft());
        assertEquals(0, flow.getChildAt(2).getLeft());
        assertEquals(25, flow.getChildAt(2).getTop());
    }

    @Test
    public void starViewShowsFullHalfAndEmptyStars() {
        StarView stars = new StarView(activity, Robolectric.buildAttributeSet().build());
        // For 3.7 the test expects three stars tagged 1, the fourth tagged 3 and the fifth tagged
        // 2.
        stars.setScore(3.7f);
        int[] ids = {R.id.star_img1, R.id.star_img2, R.id.star_img3, R.id.star_img4, R.id.star_img5};
        int[] levels = new int[5];
        for (int i = 0; i < 5; i++) {
            levels[i] = (Integer) ((ImageView) stars.findViewById(ids[i])).getTag();
        }
        assertEquals("[1, 1, 1, 3, 2]", java.util.Arrays.toString(levels));
    }

    @Test
    public void passwordInputViewIsOneSquareCellPerDigit() {
        PasswordInputView input = new PasswordInputView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.passwordLength, "4")
                .build());
        // Four cells across 400 px give 100 px squares, so the exact height of 999 is expected to
        // give way to the width.
        input.measure(exactly(400), exactly(999));
        assertEquals(100, input.getMeasuredHeight());
    }
}
