/*
 * Draws a centred row of oval dots, one per page, painting the dot at the selected index with one
 * paint and the rest with another, half-transparent white by default. setPositionAndCount and
 * setCurrentPosition supply the count and selection, reducing the position modulo the count;
 * onPageScrolled and onPageSelected do nothing. Dot and gap sizes are given in dp and stored in
 * pixels. Measured width fits the dot row plus padding; measured height fits one dot plus the
 * selected stroke width. Nothing is drawn while the count is below minPageNumToDisplay.
 */
package com.lanvelor.mobiletour.base.foundation.widget.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

public class DotAdIndicator extends View implements PageIndicator {

  /**
   * Dot diameter in pixels, used for both the width and the height of each oval.
   */
  private int dotWidth;

  /**
   * 点之间的间距
   */
  private int gapWidth;

  /**
   * 选中项
   */
  private int selectedIndex;

  /**
   * Stays 0 until setPositionAndCount gets a non-zero count, and setCurrentPosition is ignored
   * until then.
   */
  private int pageCount;

  private int minPageNumToDisplay = 2;

  private Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private Paint unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  private RectF dotBounds = new RectF();

  public DotAdIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  public DotAdIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public DotAdIndicator(Context context) {
    super(context);
    init();
  }

  public void init() {
    selectedPaint.setColor(0xFFFFFFFF);
    // This stroke width is also added to the measured height.
    selectedPaint.setStrokeWidth(3);

    unselectedPaint.setColor(0x80FFFFFF);
    unselectedPaint.setStyle(Paint.Style.FILL);
    unselectedPaint.setStrokeWidth(3);

    float density = getResources().getDisplayMetrics().density;
    // For example, at density 2 this gives 12 px dots and 6 px gaps; at 1.5 it gives 9 px and
    // ceil(4.5) = 5 px.
    dotWidth = (int) Math.ceil(6 * density);
    gapWidth = (int) Math.ceil(3 * density);
  }

  @Override
  public void setSelectedPaintStyle(Paint.Style style) {
    selectedPaint.setStyle(style);
  }

  public void setUnselectedPaintStyle(Paint.Style style) {
    unselectedPaint.setStyle(style);
  }

  /**
   * Only the selected stroke width feeds measureHeight, so only this setter requests a new layout.
   */
  public void setPaintWidth(int paintWidth) {
    selectedPaint.setStrokeWidth(paintWidth);
    requestLayout();
    invalidate();
  }

  public void setUnselectPaintWidth(int unselectPaintWidth) {
    unselectedPaint.setStrokeWidth(unselectPaintWidth);
  }

  @Override
  public void setColor(@ColorInt int color) {
    selectedPaint.setColor(color);
    unselectedPaint.setColor(color);
    invalidate();
  }

  @Override
  public void setSelectedColor(@ColorInt int color) {
    selectedPaint.setColor(color);
    invalidate();
  }

  public
  @ColorInt
  int getSelectedColor() {
    return selectedPaint.getColor();
  }

  @Override
  public void setUnselectedColor(@ColorInt int color) {
    unselectedPaint.setColor(color);
    invalidate();
  }

  public
  @ColorInt
  int getUnselectedColor() {
    return unselectedPaint.getColor();
  }

  /**
   * Takes dp and rounds the pixel result up, like init.
   */
  public void setGapWidth(float gapWidth) {
    this.gapWidth = (int) Math.ceil(gapWidth * this.getResources().getDisplayMetrics().density);
    invalidate();
  }

  public void setDotWidth(float dotWidth) {
    this.dotWidth = (int) Math.ceil(dotWidth * this.getResources().getDisplayMetrics().density);
    invalidate();
  }

  /**
   * @param num 当viewpager的视图数目小于此值时，不显示指示
   */
  public void setMinPageNumToDisplay(int num) {
    minPageNumToDisplay = num;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    int cnt;
    // The layout editor has no pager, so it shows seven dots with the third one selected.
    if (isInEditMode()) {
      cnt = 7;
      selectedIndex = 2;
    } else {
      cnt = pageCount;
    }

    if (cnt < minPageNumToDisplay) {
      return;
    }

    float itemOffset = dotWidth + gapWidth;
    // For example, 5 dots at 12 px with 6 px gaps give an offset of 18 and a row width of 5 * 18 -
    // 6 = 84 px.
    float allWdith = cnt * itemOffset - gapWidth;
    // Equals paddingLeft plus half the leftover inner width; with a width of 200, no padding and
    // the 84 px row above, the row starts at 58.
    float canvasX = (this.getWidth() + this.getPaddingLeft() - this.getPaddingRight() - allWdith) / 2;
    float y = (this.getHeight() + this.getPaddingTop() - this.getPaddingBottom() - dotWidth) / 2.0F;

    canvas.save();
    canvas.translate(canvasX, y);
    for (int i = 0; i < cnt; i++) {
      float x = i * itemOffset;
      dotBounds.set(x, 0, x + dotWidth, dotWidth);
      if (i == selectedIndex) {
        canvas.drawOval(dotBounds, selectedPaint);
      } else {
        canvas.drawOval(dotBounds, unselectedPaint);
      }
    }
    canvas.restore();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int measureWidth = measureWidth(widthMeasureSpec);
    int measureHeight = measureHeight(heightMeasureSpec);
    setMeasuredDimension(measureWidth, measureHeight);
  }

  private int measureWidth(int measureSpec) {
    int specMode = MeasureSpec.getMode(measureSpec);
    int specSize = MeasureSpec.getSize(measureSpec);
    float result;
    if (specMode == MeasureSpec.EXACTLY) {
      result = specSize;
    } else {
      if (isInEditMode()) {
        pageCount = 7;
      }
      // A count of 0 or 1 measures to padding only, since no dots would be worth showing.
      result = pageCount > 1 ? ((pageCount * (dotWidth + gapWidth) - gapWidth) + this.getPaddingLeft() + this.getPaddingRight()) : this.getPaddingLeft() + this.getPaddingRight();
      if (specMode == MeasureSpec.AT_MOST) {
        result = Math.min(result, specSize);
      }
    }
    return (int) Math.ceil(result);
  }

  private int measureHeight(int measureSpec) {
    int specMode = MeasureSpec.getMode(measureSpec);
    int specSize = MeasureSpec.getSize(measureSpec);
    float result;
    if (specMode == MeasureSpec.EXACTLY) {
      result = specSize;
    } else {
      // The stroke width is added so a stroked outline on the selected dot is not clipped at the
      // edges.
      result = dotWidth + selectedPaint.getStrokeWidth() + this.getPaddingTop() + this.getPaddingBottom();
      if (specMode == MeasureSpec.AT_MOST) {
        result = Math.min(result, specSize);
      }
    }
    return (int) Math.ceil(result);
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
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int position) {

  }

  @Override
  public void setCurrentPosition(int position) {
    if (pageCount == 0) {
      return;
    }
    // Wraps positions past the count, for example position 7 with 5 pages selects dot 2.
    selectedIndex = position % pageCount;
    invalidate();
  }

  @Override
  public void setPositionAndCount(int position, int count) {
    // A zero count is ignored, which also prevents a modulo by zero below.
    if(count == 0){
      return;
    }
    selectedIndex = position % count;
    pageCount = count;
    invalidate();
    // The measured width depends on the page count, so a new count needs both a layout and a
    // redraw.
    requestLayout();
  }
}
