/*
 * Draws the normal ImageView content, then paints the comm_icon_advertisement bitmap in the
 * bottom-left corner at the bitmap's decoded pixel size. Both constructors call initResources,
 * which decodes the bitmap and reads its size once per view. onDraw reuses that bitmap with a
 * RectF recomputed from the current height on each frame.
 */
package com.lanvelor.mobiletour.base.foundation.widget.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.lanvelor.mobiletour.base.R;

/**
 * 广告页 广告图片控件，左下角绘制广告标识
 */
@SuppressLint("AppCompatCustomView")
public class AdImageView extends ImageView {

    private int bitmapWidth;
    private int bitmapHeight;
    private Paint paint;
    private RectF bounds;
    private Bitmap bitmap = null;

    public AdImageView(Context context) {
        super(context);
        initResources();
    }


    public AdImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    /**
     * The paint, rect and bitmap are made once here, so onDraw allocates nothing.
     */
    private void initResources() {
        paint = new Paint();
        paint.setAntiAlias(true);
        bounds = new RectF();
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.comm_icon_advertisement);
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Anchors the badge to the bottom edge: with a view 300 px high and a 60x20 bitmap, the
        // rect is (0, 280, 60, 300).
        bounds.set(0, getHeight() - bitmapHeight, bitmapWidth, getHeight());
        // Drawing after super.onDraw puts the badge on top of the image.
        canvas.drawBitmap(bitmap, null, bounds, paint);
    }

}
