/*
 * Draws a horizontal row of page markers: the current page appears as a bitmap and every other
 * page as a filled oval. Callers pass the page and count through the PageIndicator setters, which
 * store the position modulo the count and redraw. A count change also requests layout. The first
 * measure loads the bitmap, and measuring sizes the view to fit the whole row. Drawing centers the
 * row inside the padding and draws nothing when there are fewer than two pages.
 */
package com.lanvelor.mobiletour.base.foundation.widget.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import com.lanvelor.mobiletour.base.R;
import com.lanvelor.mobiletour.base.foundation.utils.comm.DrawableUtils;

/**
 * 自定义Indicator,用于加载页
 */
public class SplashIndicator extends View implements PageIndicator {

    /**
     * One paint serves every unselected dot, and both setColor and setUnselectedColor overwrite
     * its color. Its default is half-transparent white.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index drawn as the bitmap, stored modulo pageCount by the setters.
     */
    private int currentPosition;
    private int pageCount;
    /**
     * Dot diameter and gap are pixels converted from dp with the screen density and rounded up.
     */
    private int dotWidth;//小圆点直径
    private int gapWidth;//小圆点之间的间距
    /**
     * Intrinsic size of the selected-page bitmap, filled in on the first measure. It stays zero
     * until then.
     */
    private int bitmapWidth;//bitmap宽
    private int bitmapHeight;//bitmap高
    private RectF dotRect = new RectF();
    private Bitmap dotBitmap;
    /**
     * The source rect covers the whole bitmap, and the dest rect is reset on each draw.
     */
    private Rect bitmapSrcRect = new Rect(), bitmapDestRect = new Rect();

    public SplashIndicator(Context context) {
        super(context);
        init();
    }

    public SplashIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SplashIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Defaults are 6 dp dots and 3 dp gaps. At density 2 that gives 12 px and 6 px.
     */
    public void init() {
        paint.setColor(0x80ffffff);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(3);
        float w = getResources().getDisplayMetrics().density;
        dotWidth = (int) Math.ceil(6 * w);
        gapWidth = (int) Math.ceil(3 * w);
    }

    @Override
    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    public void setSelectedPaintStyle(Paint.Style style) {

    }

    @Override
    public void setSelectedColor(int selectedColor) {
    }

    @Override
    public void setUnselectedColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setGapWidth(float gapWidth) {
        // Takes dp and stores pixels. For example, 4 dp at density 1.5 becomes ceil(6.0) = 6 px.
        this.gapWidth = (int) Math.ceil(gapWidth * getResources().getDisplayMetrics().density);
        invalidate();
    }

    public void setDotWidth(float pointWidth) {
        this.dotWidth = (int) Math.ceil(pointWidth * getResources().getDisplayMetrics().density);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int count;

        // The layout preview shows seven pages with the third one selected.
        if (isInEditMode()) {
            count = 7;
            currentPosition = 2;
        } else {
            count = pageCount;//小圆点显示的数量
        }

        if (count < 2)//少于两个圆点时，不需要绘制
            return;

        // With 12 px dots and 6 px gaps the stride is 18 px.
        final float stride = dotWidth + gapWidth;//每个点Item宽度
        final float indicatorWidth = getIndicatorWidth();
        // Centers the row within the padded area. With width 200, no padding and an 84 px row, the
        // row starts at x = 58.
        final float indicatorOffsetX = (getWidth() + getPaddingLeft() - getPaddingRight() - indicatorWidth) / 2;
        final float indicatorOffsetY = (getHeight() + getPaddingTop() - getPaddingBottom() - dotWidth) / 2;

        canvas.save();
        canvas.translate(indicatorOffsetX, indicatorOffsetY);

        // Dots before the current page sit at i * stride. The current page takes bitmapWidth
        // instead of dotWidth, so every later dot shifts right by bitmapWidth minus dotWidth. With
        // 12 px dots, 6 px gaps, a 30 px bitmap, four pages and page 1 current: dot 0 spans 0 to
        // 12, the bitmap 18 to 48, dot 2 54 to 66 and dot 3 72 to 84.
        for (int i = 0; i < count; i++) {
            if (i < currentPosition) {//未选中的点
                final float left = i * stride;
                final float right = left + dotWidth;
                dotRect.set(left, getCenteringOffset(false), right, dotWidth + getCenteringOffset(false));
                canvas.drawOval(dotRect, paint);
            } else if (i == currentPosition) {//选中的bitmap
                bitmapDestRect.set((int) (i * stride), (int) getCenteringOffset(true), (int) (i * stride) + bitmapWidth, (int) (getCenteringOffset(true) + bitmapHeight));
                canvas.drawBitmap(dotBitmap, bitmapSrcRect, bitmapDestRect, null);
            } else if (i > currentPosition) {//选中之后小圆点的位置，小圆点顺序向后移动一位，所以编号之前序号减一
                int prevNum = i - 1;
                float left = prevNum * stride + (bitmapWidth + gapWidth);
                final float right = left + dotWidth;
                dotRect.set(left, getCenteringOffset(false), right, dotWidth + getCenteringOffset(false));
                canvas.drawOval(dotRect, paint);
            }
        }
        canvas.restore();
    }

    private float getIndicatorWidth() {
        final int extraSpacing = gapWidth;
        // Full row width is one bitmap plus a dot and a gap for each other page. For four pages
        // that is 3 * (12 + 6) + 30 = 84. It reads pageCount, not the local count used in onDraw.
        if (pageCount == 1) {
            return bitmapWidth;
        } else {
            return (pageCount - 1) * (dotWidth + extraSpacing) + bitmapWidth;
        }
    }

    /**
     * 返回垂直居中的偏移量(根据dotWidth与bitmapHeight的相对大小来确定值)
     *
     * @param isDrawSelectedBitmap 该变量来确定绘制的是小圆点还是bitmap.
     */
    private float getCenteringOffset(boolean isDrawSelectedBitmap) {
        float centering;
        // Moves whichever shape is shorter down by half the height difference, so dots and bitmap
        // share a center line. For example, 12 px dots beside a 20 px bitmap move down 4 px while
        // the bitmap stays at 0.
        if (dotWidth > bitmapHeight) {
            centering = isDrawSelectedBitmap ? (dotWidth - bitmapHeight) / 2f : 0;
        } else {
            centering = isDrawSelectedBitmap ? 0 : (bitmapHeight - dotWidth) / 2f;
        }
        return centering;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The bitmap is loaded only once, on the first measure, because measuring and drawing both
        // need its size. The drawable is cast to BitmapDrawable, so the resource must be a bitmap.
        if (dotBitmap == null) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) DrawableUtils.getDrawable(getContext(), R.drawable.splash_dot);
            bitmapWidth = bitmapDrawable.getIntrinsicWidth();
            bitmapHeight = bitmapDrawable.getIntrinsicHeight();
            dotBitmap = bitmapDrawable.getBitmap();
            bitmapSrcRect.set(0, 0, bitmapWidth, bitmapHeight);

        }

        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        float width;

        // An exact spec is used as given. Otherwise the view wants the row width plus horizontal
        // padding, capped by the spec size under AT_MOST.
        if (specMode == MeasureSpec.EXACTLY) {
            width = specSize;
        } else {
            if (isInEditMode()) {
                pageCount = 7;
            }

            // One page or none needs only the padding, which matches onDraw drawing nothing below
            // two pages.
            if (pageCount > 1) {
                width = getIndicatorWidth() + getPaddingLeft() + getPaddingRight();
            } else {
                width = getPaddingLeft() + getPaddingRight();
            }

            if (specMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, specSize);
            }
        }
        return (int) Math.ceil(width);
    }

    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        float height;
        if (specMode == MeasureSpec.EXACTLY) {
            height = specSize;
        } else {
            float circleHeight;
            // Height is the taller of dot and bitmap plus vertical padding and 10 extra pixels.
            // For example, a 20 px bitmap with no padding gives 20 + 10 = 30.
            float padding = 10;
            height = getPaddingTop() + getPaddingBottom() + padding;
            if (dotWidth > bitmapHeight) {
                circleHeight = dotWidth;
                height += circleHeight;
            } else {
                circleHeight = bitmapHeight;
                height += circleHeight;
            }

            if (specMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, specSize);
            }
        }
        return (int) Math.ceil(height);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    public void setCurrentPosition(int currentPosition) {
        // A zero count is ignored, which also keeps the modulo from dividing by zero. For example,
        // position 7 with five pages becomes 2.
        if (pageCount == 0) return;
        this.currentPosition = currentPosition % pageCount;
        invalidate();
    }

    @Override
    public void setPositionAndCount(int currentPosition, int pageCount) {
        if (pageCount == 0) return;
        this.currentPosition = currentPosition % pageCount;
        this.pageCount = pageCount;
        invalidate();
        // A new count changes the wanted width, so layout is requested as well as a redraw.
        requestLayout();
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }
}
