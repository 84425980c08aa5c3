/*
 * Base TextWatcher that replaces an EditText's whole content with the subclass's format result
 * after every edit that inserts text, and leaves edits that only delete untouched.
 */
package react.com.login.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public abstract class TextFormatWatcher implements TextWatcher {
    private EditText editText;
    private boolean deleting;

 
    TextFormatWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // after is zero only when the edit removes characters and adds none.
        deleting = (after == 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (deleting) {
            return;
        }
        String formatedText = format(s);
        // Detached during the replace so the replace does not call afterTextChanged again and
        // recurse.
        editText.removeTextChangedListener(this);
        s.replace(0, s.length(), formatedText);
        editText.addTextChangedListener(this);
    }

    abstract String format(Editable s);
}
