/*
 * A white toolbar of fixed height, built by inflating layout_toolbar into this ConstraintLayout.
 * It holds a back arrow, a text title, a custom title area, a right-side text button, a right-side
 * image button and a bottom line. The constructor resolves the hosting Activity first, then
 * inflates and caches the child views, then installs the default back behaviour, since
 * initNavigation needs both the cached button and the activity. The public setters forward to
 * those cached children, and several of the right-text setters also make that view visible.
 */
package com.lanvelor.mobiletour.base.foundation.widget.toolbar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvelor.mobiletour.base.R;
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil;

public class KCToolBarView extends ConstraintLayout {

    private TextView titleView;

    private ViewGroup customTitleContainer = null;

    private TextView rightTextView;// 文字方式 右侧按钮

    private ImageView rightButton; // 图片方式 右侧按钮

    private ImageButton navigationIconButton; // 左侧返回箭头

    private View bottomLine;
    /**
     * Resolved once in the constructor. It is used by the back button and by setRightAppearance
     * below API 23.
     */
    private Activity activity;

    public KCToolBarView(Context context) {
        this(context, null);
    }

    public KCToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be or wrap an Activity, because the back button calls onBackPressed on it.
        Context base = context;
        // Walks ContextWrapper layers until an Activity or a non-wrapper is reached. If no
        // Activity is found, the cast below throws ClassCastException.
        while (!(base instanceof Activity) && base instanceof ContextWrapper) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        activity = (Activity) base;
        // Every instance takes the same id, R.id.toolBar.
        setId(R.id.toolBar);
        initViews(context);
        initNavigation();
        afterInit();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is always exactly 48dp, whatever the parent asks for; the width spec is passed
        // through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(SystemUtil.dpToPx(48), MeasureSpec.EXACTLY));
    }

    private void initViews(Context context) {
        // attachToRoot is true, so the inflated children are added under this view and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.layout_toolbar, this, true);
        // 标题左侧箭头
        navigationIconButton = (ImageButton) findViewById(R.id.navigationIcon);
        // 标题
        titleView = (TextView) findViewById(R.id.toolBarTitle);
        // 标题右侧按钮
        rightTextView = (TextView) findViewById(R.id.toolBarRight);
        customTitleContainer = (ViewGroup) findViewById(R.id.customTitleView);
        bottomLine = findViewById(R.id.bottom_line);
        rightButton = (ImageView)findViewById(R.id.right_btn);
        setBackgroundColor(Color.WHITE);
    }

    private void initNavigation() {
        navigationIconButton.setImageResource(R.drawable.icon_arrows_back);
        // This is the default back action. setNavigationOnClickListener replaces it entirely,
        // keyboard hiding included.
        navigationIconButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SystemUtil.hideKeyboard(activity);
                activity.onBackPressed();
            }
        });
    }

    private void afterInit() {

    }

    /**
     * The container is not cleared first, so each call appends another view; the plain title stays
     * GONE afterwards.
     */
    public void setCustomTitleView(View view) {
        titleView.setVisibility(GONE);
        customTitleContainer.addView(view);
    }

    /**
     * Unlike getRightButton, this does not change the view's visibility.
     */
    public TextView getRightText() {
        return rightTextView;
    }
    public ImageView getRightButton() {
        rightButton.setVisibility(VISIBLE);
        return rightButton;
    }

    /**
     * The icon is set as the text view's background. A 10dp right margin is applied only when the
     * layout params support margins, and requestLayout makes the new margin take effect.
     */
    public void setToolBarRightIcon(@DrawableRes int drawableId) {
        rightTextView.setVisibility(VISIBLE);
        rightTextView.setBackgroundResource(drawableId);
        if (rightTextView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) rightTextView.getLayoutParams()).setMargins(0, 0, SystemUtil.dpToPx(10), 0);
            rightTextView.requestLayout();
        }
    }

    public void setToolBarRightTextColor(@ColorRes int colorId) {
        rightTextView.setVisibility(VISIBLE);
        rightTextView.setTextColor(getResources().getColor(colorId));
    }

    public void setTitle(String pageTitle) {
        titleView.setText(pageTitle);
    }

    /**
     * From API 23 the context-free setTextAppearance is used. Older versions need the overload
     * that takes a context, so the activity resolved in the constructor is passed.
     */
    public void setRightAppearance(int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rightTextView.setTextAppearance(id);
        } else {
            rightTextView.setTextAppearance(activity,id);
        }
    }

    public void setTitleSize(float textSize) {
        titleView.setTextSize(textSize);
    }

    public void setToolBarRightTitle(String title) {
        rightTextView.setVisibility(VISIBLE);
        rightTextView.setText(title);
    }

    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public void setToolBarRightVisible(int visible) {
        rightTextView.setVisibility(visible);
    }

    public void setToolBarRightOnClickListener(OnClickListener clickListener) {
        rightTextView.setOnClickListener(clickListener);
    }

    /**
     * Takes a color resource id, not a color value; it is resolved through the view's resources.
     */
    public void setTitleTextColor(@ColorRes int color) {
        titleView.setTextColor(getResources().getColor(color));
    }

    public void setNavigationIcon(@DrawableRes int resId) {
        navigationIconButton.setImageResource(resId);
    }

    public void setNavigationOnClickListener(OnClickListener onClickListener) {
        navigationIconButton.setOnClickListener(onClickListener);
    }

    public void setNavigationIconVisibility(int visibility) {
        navigationIconButton.setVisibility(visibility);
    }

    public void setBottomLineVisibility(int visibility) {
        bottomLine.setVisibility(visibility);
    }

    public TextView getTitleTextView() {
        return titleView;
    }

}
