/*
 * Small argument checks: a blank test for strings, and a null check that throws
 * NullPointerException naming the value.
 */
package com.alsaria.android.http;

public final class Preconditions {

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message + " should not be null");
        }

        return obj;
    }

}
