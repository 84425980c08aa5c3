/*
 * Regroups the characters typed into an EditText as 3, 4 and 4 separated by single spaces, and
 * keeps at most eleven of them. TextFormatWatcher calls format after each edit that adds text and
 * writes the result back into the field.
 */
package react.com.login.utils;

import android.text.Editable;
import android.widget.EditText;

public class PhoneNumberFormatWatcher extends TextFormatWatcher {

    public PhoneNumberFormatWatcher(EditText editText) {
        super(editText);
    }

    @Override
    String format(Editable s) {
        String text = s.toString();
        // Existing spaces are stripped first, so the grouping is rebuilt from the raw characters
        // on every call.
        text = text.replace(" ", "");
        String textPre = "";
        String textMid = "";
        String textSuss = "";
        if (text.length() >= 3) {
            textPre = text.substring(0, 3);
        } else {
            textPre = text;
        }
        if (text.length() >= 7) {
            textMid = text.substring(3, 7);
            // Anything past eleven characters is cut: "13812345678999" yields "138 1234 5678".
            textSuss = text.substring(7, Math.min(text.length(), 11));
        } else if (text.length() > 3 && text.length() < 7) {
            textMid = text.substring(3, text.length());
        }
        StringBuilder formatedSb = new StringBuilder();
        if (textPre.length() > 0) {
            formatedSb.append(textPre);
            // A separator follows only a complete group, so "12345" becomes "123 45" and "123"
            // becomes "123 ".
            if (textPre.length() == 3) {
                formatedSb.append(" ");
            }
        }
        if (textMid.length() > 0) {
            formatedSb.append(textMid);
            if (textMid.length() == 4) {
                formatedSb.append(" ");
            }
        }
        if (textSuss.length() > 0) {
            formatedSb.append(textSuss);
        }
        return formatedSb.toString();
    }
}
