/*
 * Thin static wrappers. Color and drawable lookups go through ContextCompat, which chooses the
 * platform call that suits the device's API level, and setDrawable hands the drawable straight to
 * the ImageView.
 */
package com.lanvelor.mobiletour.base.foundation.utils.comm;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

public class DrawableUtils {

    public static int getColor(Context context, @ColorRes int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static Drawable getDrawable(Context context, @DrawableRes int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    public static void setDrawable(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }
}
