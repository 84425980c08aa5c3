/*
 * Builds a horizontal row of radio-button tabs from a comma-separated text attribute and reports
 * selection changes to a TabSelectedListener. The attribute constructor reads text, color, size,
 * background and bottom drawable. It creates one equal-weight button per name, records each
 * generated id under its position in tabIds, and then checks the first tab. selectTab maps a
 * position back to a button through tabIds, and the checked-change callback turns the checked id
 * into the child index passed to the listener.
 */
package com.alsaria.android.ui.indicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;

import com.alsaria.android.ui.R;
import com.alsaria.android.ui.util.Logger;
import com.alsaria.android.ui.util.ViewIds;

public class CommonTabIndicator extends RadioGroup {

	/**
	 * Maps each tab position to its generated view id, and is filled only by addTab.
	 */
	private SparseIntArray tabIds;
	private TabSelectedListener listener;
	private Paint linePaint;
	/**
	 * A value of -1 disables the divider, and linePaint is created only when the value is not -1.
	 */
	private int linePosition;

	/**
	 * This constructor reads no attributes and adds no tabs, so tabIds stays empty.
	 */
	public CommonTabIndicator(final Context context) {
		super(context);
		tabIds = new SparseIntArray();
		linePosition = -1;
	}

	public CommonTabIndicator(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.tabIds = new SparseIntArray();
		linePosition = -1;
		initFromAttributes(context, attrs);
	}

	private void initFromAttributes(final Context context, final AttributeSet attrs) {
		setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundColor(Color.WHITE);
		final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CommonTabIndicator);
		try {
			final String texts = array.getString(R.styleable.CommonTabIndicator_cti_tab_texts);
			final ColorStateList textColor = array.getColorStateList(R.styleable.CommonTabIndicator_cti_tab_textColor);

			// The default is 16 raw pixels, because addTab applies the size with COMPLEX_UNIT_PX.
			final float textSize = array.getDimension(R.styleable.CommonTabIndicator_cti_tab_textSize, 16f);
			linePosition = array.getInt(R.styleable.CommonTabIndicator_cti_tab_line, -1);
			if (linePosition != -1) {
				linePaint = new Paint();
				linePaint.setAntiAlias(true);
				linePaint.setColor(0xffd6d6d6);
			}

			// Missing text or a missing text color aborts construction with a
			// NullPointerException.
			if (texts == null) {
				throw new NullPointerException("文字是空的");
			}

			if (textColor == null) {
				throw new NullPointerException("设置文字颜色");
			}

			// Example: "Home,Mine" yields two tabs, and split drops a trailing empty name after a
			// final comma.
			final String[] nameArray = texts.split(",");
			final int tabCount = nameArray.length;

			// Width 0 with weight 1 splits the row equally, and every tab shares this same params
			// object.
			final LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
			for (int i = 0; i < tabCount; i++) {
				addTab(context, array, textColor, textSize, nameArray[i], params, i);
			}
			// Tab 0 is checked before the listener is installed, so this first selection is not
			// reported.
			selectTab(0);
			setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(final RadioGroup group, @IdRes final int checkedId) {
					Logger.log("CommonTabIndicator", "onCheckedChanged() called with: group = [" + group + "], checkedId = [" + checkedId + "]");
					if (listener != null) {
						// The index passed on is the child position, which matches the tab
						// position while the tabs are the group's only children.
						final View radioButton = group.findViewById(checkedId);
						listener.onTabSelected(CommonTabIndicator.this, radioButton, group.indexOfChild(radioButton));
					}
				}
			});

		} finally {
			array.recycle();
		}
	}

	/**
	 * 增加选择卡
	 *
	 * @param context  上下文
	 * @param array    属性集合
	 * @param index    索引
	 * @param color    文字颜色
	 * @param text     文字
	 * @param textSize 文字大小
	 * @param params   布局参数
	 */
	private void addTab(final Context context, final TypedArray array, final ColorStateList color, final float textSize,
	                    final String text, final LayoutParams params, final int index) {
		final RadioButton tabView = new RadioButton(context);
		tabView.setLayoutParams(params);
		tabView.setText(text);
		tabView.setTextColor(color);
		tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		// A transparent button drawable hides the radio circle, so only the text and background
		// show.
		tabView.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
		tabView.setGravity(Gravity.CENTER);
		// Drawables are read for each tab, so addTab must run before the array is recycled.
		final Drawable background = array.getDrawable(R.styleable.CommonTabIndicator_cti_tab_bg);
		final Drawable bottomDrawable = array.getDrawable(R.styleable.CommonTabIndicator_cti_tab_drawableBottom);
		tabView.setBackground(background);
		tabView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, bottomDrawable);
		final int tabId = ViewIds.generateViewId();
		tabIds.put(index, tabId);
		tabView.setId(tabId);
		addView(tabView);
	}

	/**
	 * 定位到某个选择卡
	 *
	 * @param index 索引值
	 */
	public void selectTab(final int index) {
		// index must be a position that addTab created.
		final RadioButton radioButton = (RadioButton) findViewById(tabIds.get(index));
		radioButton.setChecked(true);
	}

	/**
	 * 观察者
	 *
	 * @param l listener回調
	 */
	public void setListener(final TabSelectedListener l) {
		listener = l;
	}

	@Override
	protected void dispatchDraw(final Canvas canvas) {
		// The divider is drawn after the children, so it appears on top of the tab backgrounds.
		super.dispatchDraw(canvas);
		if (linePosition == -1) {
			return;
		}
		// 0 draws the divider along the top edge, 1 along the bottom edge
		if (linePosition == 0) {
			canvas.drawLine(0, 0, getWidth(), 0, linePaint);
		} else if (linePosition == 1) {
			canvas.drawLine(0, getHeight(), getWidth(), getHeight(), linePaint);
		}
	}

	/**
	 * 观察者
	 */
	public interface TabSelectedListener {
		/**
		 * index is the checked button's position among the group's children.
		 */
		void onTabSelected(CommonTabIndicator indicator, View childView, int index);
	}
}
