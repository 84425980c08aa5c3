/*
 * Crops a bitmap to its centred square and paints that square as an anti-aliased circle on an
 * ARGB_8888 bitmap. The output bitmap comes from the Glide bitmap pool when the pool has one. The
 * disk cache key is a fixed string, so every instance shares the same cached result for a given
 * source.
 */
package com.alsaria.android.imageloader.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

/**
 * glide 圆形图片
 */
public class CropCircleTransformation implements Transformation<Bitmap> {

  private BitmapPool bitmapPool;

  public CropCircleTransformation(Context context) {
    this(Glide.get(context).getBitmapPool());
  }

  public CropCircleTransformation(BitmapPool pool) {
    this.bitmapPool = pool;
  }

  @Override
  public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
    Bitmap source = resource.get();
    // Worked example: for a 400x300 source, size is 300, x is 50 and y is 0, which takes the
    // middle 300x300 of the image.
    int size = Math.min(source.getWidth(), source.getHeight());

    int x = (source.getWidth() - size) / 2;
    int y = (source.getHeight() - size) / 2;

    // The result side is the source's shorter side; outWidth and outHeight play no part.
    Bitmap result = bitmapPool.get(size, size, Bitmap.Config.ARGB_8888);
    if (result == null) {
      result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    }

    Canvas canvas = new Canvas(result);
    Paint paint = new Paint();
    BitmapShader shader =
            new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
    if (x != 0 || y != 0) {
      Matrix matrix = new Matrix();
      // Shift the shader so the centred square's top-left lands at the canvas origin. CLAMP only
      // matters at edges the circle never reaches.
      matrix.setTranslate(-x, -y);
      shader.setLocalMatrix(matrix);
    }
    paint.setShader(shader);
    paint.setAntiAlias(true);

    // A circle of radius size/2 centred on the square touches all four sides, so the corners are
    // left unpainted.
    float r = size / 2f;
    canvas.drawCircle(r, r, r, paint);

    // The result is wrapped with the pool so Glide can return its bitmap there once it is done
    // with it.
    return BitmapResource.obtain(result, bitmapPool);
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    // The key takes no parameters because the output depends only on the source.
    messageDigest.update("CropCircleTransformation()".getBytes(CHARSET));
  }
}
