/*
 * Gets ids for views built in code from View.generateViewId.
 */
package com.alsaria.android.ui.util;

import android.view.View;

/**
 * Ids for views made in code.
 */
public class ViewIds {

    public static int generateViewId() {
        return View.generateViewId();
    }
}
