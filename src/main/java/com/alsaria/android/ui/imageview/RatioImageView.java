/*
 * Sizes an ImageView so its height follows the width-to-height ratio given by the originWidth and
 * originHeight layout attributes, with the width taken from the parent's measure spec.
 */
package com.alsaria.android.ui.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alsaria.android.ui.R;

/**
 * 一个具有宽高比含义的View，按照原始图片的比例自动调整ImageView的高度
 * 
 */
public class RatioImageView extends ImageView {

	/**
	 * Both stay 0 when the attribute is absent, and a value of 0 or less in either one turns the
	 * ratio off.
	 */
	private int originWidth;
	private int originHeight;

	public RatioImageView(Context context) {
		this(context, null);
	}

	public RatioImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
		try {
			originWidth = a.getInt(R.styleable.RatioImageView_originWidth, 0);
			originHeight = a.getInt(R.styleable.RatioImageView_originHeight, 0);
		} finally {
			a.recycle();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (originWidth <= 0 || originHeight <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// Example: 16 by 9 with a 1080 px width gives a ratio of about 1.778 and a height of
			// 607 after truncation. A zero width keeps the spec's height instead.
			float ratio = (float) originWidth / (float) originHeight;
			int widthSize = MeasureSpec.getSize(widthMeasureSpec);
			int heightSize = MeasureSpec.getSize(heightMeasureSpec);
			setMeasuredDimension(widthSize, widthSize > 0 ? (int) (widthSize / ratio) : heightSize);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
