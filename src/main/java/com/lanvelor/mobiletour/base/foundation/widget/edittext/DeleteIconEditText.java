/*
 * An AppCompatEditText that attaches the clear-icon text watcher and the touch listener to itself
 * once the runnable posted by its constructor runs on the view's queue.
 */
package com.lanvelor.mobiletour.base.foundation.widget.edittext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/*
 * 带删除图标的输入框
 */
public class DeleteIconEditText extends AppCompatEditText {

    public DeleteIconEditText(Context context) {
        this(context, null);
    }

    public DeleteIconEditText(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // Wiring is deferred until the queue runs. An OnTouchListener a caller sets right after
        // construction is replaced when setOnTouchListener runs here.
        post(new Runnable() {
            @Override
            public void run() {
                addTextChangedListener(new ClearIconTextWatcher(context, DeleteIconEditText.this));
                setOnTouchListener(new ClearIconTouchListener(DeleteIconEditText.this));
            }
        });
    }
}
