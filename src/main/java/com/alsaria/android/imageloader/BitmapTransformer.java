/*
 * Hook that receives each loaded bitmap and its ImageView; ImageLoader ignores the returned
 * bitmap.
 */
package com.alsaria.android.imageloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface BitmapTransformer {
    Bitmap transform(Bitmap bitmap, ImageView view);
}
