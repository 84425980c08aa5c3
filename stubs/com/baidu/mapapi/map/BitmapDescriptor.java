// Stand-in for the Baidu map SDK's BitmapDescriptor: an icon from a resource or a view, turned into a bitmap when drawn.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

public final class BitmapDescriptor {
    final int resId;
    final View view;
    private Bitmap bitmap;

    BitmapDescriptor(int resId, View view) {
        this.resId = resId;
        this.view = view;
    }

    public int getResourceId() {
        return resId;
    }

    /** The view it was made from, or null for a resource icon. */
    public View getView() {
        return view;
    }

    /**
     * Takes a context, unlike the real getBitmap(), which has no argument. The bitmap is made on
     * the first call and then reused.
     */
    public Bitmap getBitmap(Context context) {
        if (bitmap == null) {
            if (view != null) {
                if (view.getWidth() == 0) {
                    int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    view.measure(spec, spec);
                    view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                }
                bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
            } else {
                Drawable drawable = context.getResources().getDrawable(resId, context.getTheme());
                if (drawable instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) drawable).getBitmap();
                } else {
                    int fallback = Math.round(24 * context.getResources().getDisplayMetrics().density);
                    int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : fallback;
                    int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : fallback;
                    bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    drawable.setBounds(0, 0, w, h);
                    drawable.draw(new Canvas(bitmap));
                }
            }
        }
        return bitmap;
    }
}
