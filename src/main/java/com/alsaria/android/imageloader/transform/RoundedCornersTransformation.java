/*
 * Draws the source bitmap into a pooled ARGB_8888 bitmap of the same size, as a rounded rectangle
 * inset by margin on every side with corners of the given radius. The output keeps the source size
 * whatever outWidth and outHeight are. updateDiskCacheKey puts radius and margin into the cache
 * key, so results with different settings are cached apart.
 */
package com.alsaria.android.imageloader.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

/**
 * glide 圆角图片：radius 为圆角半径，margin 为四周留白
 */
public class RoundedCornersTransformation implements Transformation<Bitmap> {

  private BitmapPool bitmapPool;
  private int radius;
  private int margin;

  public RoundedCornersTransformation(Context context, int radius, int margin) {
    // The pool is taken once from the app-wide Glide instance and used for every transform.
    this.bitmapPool = Glide.get(context).getBitmapPool();
    this.radius = radius;
    this.margin = margin;
  }

  @Override
  public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
    Bitmap source = resource.get();
    int width = source.getWidth();
    int height = source.getHeight();

    // A pooled bitmap may still hold old pixels, so it is cleared to transparent; everything
    // outside the rounded rect stays clear. For example, a 100x80 source with margin 4 fills
    // RectF(4, 4, 96, 76).
    Bitmap result = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
    result.eraseColor(0);

    Canvas canvas = new Canvas(result);
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    // The CLAMP shader maps source pixels one to one onto the canvas, so the rect shows the source
    // at its own coordinates, cropped rather than scaled.
    paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
    canvas.drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);

    // obtain wraps the result with the pool, so the bitmap goes back there when the resource is
    // released.
    return BitmapResource.obtain(result, bitmapPool);
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    messageDigest.update(("RoundedCornersTransformation(radius=" + radius + ", margin=" + margin + ")").getBytes(CHARSET));
  }
}
