/*
 * Tests NewAlertDialog and SimpleMessageDialog shown over a Robolectric activity, clicking their
 * buttons through findViewById and logging callbacks in calls. NewAlertDialog must forward confirm
 * and cancel to its ActionListener and close. SimpleMessageDialog must run its callback only for
 * the ok button, hide the cancel button when its text is empty, and hide the title when the title
 * is null.
 */
package com.lanvelor.mobiletour.base.foundation.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvelor.mobiletour.base.R;
import com.lanvelor.mobiletour.base.foundation.AppHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogsTest {
    private AppCompatActivity activity;
    /**
     * Callback log for every dialog in a test; the final assertion checks its full content and
     * order.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        AppHolder.getInstance().setApplication(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Builds an alert, reveals both buttons and shows it. A fresh alert is needed for each click
     * because each click closes its dialog.
     */
    private NewAlertDialog alert() {
        NewAlertDialog dialog = new NewAlertDialog(activity, "确定下载该文件吗？", new NewAlertDialog.ActionListener() {
            @Override
            public void onConfirm() {
                calls.add("confirm");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        });
        dialog.showConfirmButton();
        dialog.showCancelButton();
        dialog.show();
        return dialog;
    }

    @Test
    public void alertConfirmAndCancelReachTheListenerAndClose() {
        NewAlertDialog dialog = alert();
        assertEquals("确定下载该文件吗？", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        dialog.findViewById(R.id.bt_confirm).performClick();
        assertFalse(dialog.isShowing());

        NewAlertDialog second = alert();
        second.findViewById(R.id.bt_cancel).performClick();
        assertFalse(second.isShowing());
        // confirm comes before cancel because the dialogs were clicked in that order. Any extra
        // callback, for example one fired on dismiss, would break this list.
        assertEquals(List.of("confirm", "cancel"), calls);
    }

    @Test
    public void confirmDialogRunsOkOnlyOnOkAndHidesAnEmptyButton() {
        SimpleMessageDialog dialog = new SimpleMessageDialog(activity, "注销提醒", "请确认", v -> calls.add("ok"));
        // An empty cancel text is expected to hide the cancel button entirely.
        dialog.setCancelText("");
        dialog.setOkText("确认注销");
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel).getVisibility());
        assertEquals("注销提醒", ((TextView) dialog.findViewById(R.id.msg_title_view)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());

        // A null title must hide the title view.
        SimpleMessageDialog other = new SimpleMessageDialog(activity, null, "请确认", v -> calls.add("ok"));
        other.show();
        assertEquals(View.GONE, other.findViewById(R.id.msg_title_view).getVisibility());
        // Cancel closes the dialog without calling the click callback, so calls still holds only
        // the first ok.
        other.findViewById(R.id.cancel).performClick();
        assertFalse(other.isShowing());
        assertEquals(List.of("ok"), calls);
    }
}
