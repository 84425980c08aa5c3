/*
 * Declares c, which takes a boolean and returns an f, and getLayout, which must return a non-null
 * ViewGroup.
 */
package com.scwang.smart.refresh.layout.a;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

public interface f {

    f c(boolean enabled);

    @NonNull
    ViewGroup getLayout();

}
