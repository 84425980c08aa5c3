/*
 * Null-tolerant string predicates, plus a phone-number pattern and a display length that counts
 * Chinese characters double. The checks build on each other: isNotEmpty and hasValue use isEmpty,
 * hasText uses isBlank, and textLength uses isAllowedChar.
 */
package com.lanvelor.mobiletour.base.foundation.utils.comm;

import java.util.regex.Pattern;

/**
 * String checks used across the app.
 */
public class StringUtils {

    /**
     * Anchored at both ends, so the whole string must match: "12345678901" matches, and a 12-digit
     * string does not.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /** Null, empty or only whitespace. */
    public static boolean isBlank(CharSequence str) {
        // trim drops leading and trailing characters up to U+0020, so a string of spaces and tabs
        // is blank.
        return str == null || str.toString().trim().length() == 0;
    }

    /** Holds at least one non-whitespace character. */
    public static boolean hasText(CharSequence str) {
        return !isBlank(str);
    }

    /** Not empty and not the text "null". */
    public static boolean hasValue(CharSequence str) {
        // The comparison is exact, so "NULL" or " null" still counts as a value.
        return !isEmpty(str) && !"null".equals(str.toString());
    }

    /** A Chinese character (CJK unified ideograph). */
    public static boolean isAllowedChar(char c) {
        return c >= '\u4e00' && c <= '\u9fa5';
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isPhoneNumber(String str) {
        return str != null && PHONE.matcher(str).matches();
    }

    /** Length where a Chinese character counts as two. */
    public static int textLength(String str) {
        if (str == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < str.length(); i++) {
            // For "ab中" the loop adds 1 + 1 + 2, which gives 4.
            length += isAllowedChar(str.charAt(i)) ? 2 : 1;
        }
        return length;
    }
}
