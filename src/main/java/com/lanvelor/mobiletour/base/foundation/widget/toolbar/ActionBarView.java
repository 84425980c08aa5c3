/*
 * Builds a title bar for an LvmmBaseActivity from the layout_action_bar layout and, when asked,
 * installs it as the support action bar's custom view. Both constructors run init, which switches
 * the support action bar to show only custom content. It then inflates the layout, caches the
 * child views and wires the back, close and web-view close buttons to one shared listener that
 * hides the keyboard and goes back. Each getter makes its view visible before returning it, so
 * fetching a part of the bar also reveals it.
 */
package com.lanvelor.mobiletour.base.foundation.widget.toolbar;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.lanvelor.mobiletour.base.R;
import com.lanvelor.mobiletour.base.app.LvmmBaseActivity;
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil;

/**
 * 功能描述：标题栏样式
 */
public class ActionBarView extends FrameLayout {

    private LvmmBaseActivity activity;
    private ImageView barIcon;
    private TextView barCloseIcon;
    private ImageView webviewCloseIcon;
    private TextView barBtnRight;
    private TextView barTitle;//标题
    private Space barTitleSpace;//设置标题后默认显示给标题往右侧偏移一段距离,设置间隔控件
    private ImageView barMenuOne;//右侧按钮
    private ImageView barMenuTwo;
    private ImageView barMenuTree;
    private ImageView barMenuFour;
    private LinearLayout barCustomView;//自定义标题区域

    public ActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The XML constructor unwraps the context to its LvmmBaseActivity, so this view can only be
        // inflated inside an LvmmBaseActivity; any other context throws ClassCastException.
        init(findActivity(context), false);
    }

    /**
     * The loop stops at the first LvmmBaseActivity or at the first context that is not a
     * ContextWrapper, whichever comes first, and the result is then cast.
     */
    private static LvmmBaseActivity findActivity(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof LvmmBaseActivity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return (LvmmBaseActivity) c;
    }

    public ActionBarView(LvmmBaseActivity activity, boolean isCustomLayout) {
        super(activity);
        init(activity, isCustomLayout);
    }

    private void init(final LvmmBaseActivity activity, boolean isCustomLayout) {
        this.activity = activity;
        // Hides the home icon and the default title so only the custom view shows, and turns off
        // show/hide animation. This is skipped when the activity has no support action bar.
        if (this.activity.getSupportActionBar() != null) {
            this.activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            this.activity.getSupportActionBar().setDisplayShowHomeEnabled(false);
            this.activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            this.activity.getSupportActionBar().setShowHideAnimationEnabled(false);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Inflated with a null root, so the layout's own root params are dropped. The MATCH_PARENT
        // params built above are applied when the view is added below.
        View topBarView = LayoutInflater.from(activity).inflate(R.layout.layout_action_bar, null);
        barIcon = (ImageView) topBarView.findViewById(R.id.bar_icon);
        barCloseIcon = (TextView) topBarView.findViewById(R.id.bar_close_icon);
        webviewCloseIcon = (ImageView) topBarView.findViewById(R.id.webview_close_icon);
        barMenuOne = (ImageView) topBarView.findViewById(R.id.bar_menu_one);
        barMenuTwo = (ImageView) topBarView.findViewById(R.id.bar_menu_two);
        barMenuTree = (ImageView) topBarView.findViewById(R.id.bar_menu_tree);
        barMenuFour = (ImageView) topBarView.findViewById(R.id.bar_menu_four);
        barTitle = (TextView) topBarView.findViewById(R.id.bar_title);
        barCustomView = (LinearLayout) topBarView.findViewById(R.id.bar_customView);
        barIcon.setOnClickListener(backClickListener);
        webviewCloseIcon.setOnClickListener(backClickListener);
        barCloseIcon.setOnClickListener(backClickListener);
        barBtnRight = (TextView) topBarView.findViewById(R.id.bar_btn_right);
        barTitleSpace = (Space) topBarView.findViewById(R.id.bar_titleSpace);
        this.addView(topBarView, layoutParams);
        // Only in custom mode, and only if a support action bar exists, does this view replace the
        // action bar's content. Elevation 0 removes the bar's shadow. The cast of getParent()
        // relies on setCustomView having placed this view directly inside a Toolbar, whose start
        // and end content insets are then set to -12 pixels each.
        if (isCustomLayout && activity.getSupportActionBar() != null) {
            ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT);
            activity.getSupportActionBar().setCustomView(this, lp);
            activity.getSupportActionBar().setElevation(0);
            ((Toolbar) getParent()).setContentInsetsAbsolute(-12, -12);
        }
    }

    /**
     * Shared by barIcon, webviewCloseIcon and barCloseIcon, and public so callers can attach it
     * elsewhere. The soft keyboard is hidden before the activity handles back.
     */
    public View.OnClickListener backClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            SystemUtil.hideKeyboard(activity);
            activity.onBackPressed();
        }
    };

    /**
     * Each getter below sets its view VISIBLE as a side effect, so even a call made only to read a
     * reference shows that view.
     */
    public ImageView getBar_icon() {
        barIcon.setVisibility(VISIBLE);
        return barIcon;
    }

    public TextView getBar_closeIcon() {
        barCloseIcon.setVisibility(VISIBLE);
        return barCloseIcon;
    }

    public ImageView getWebviewClose_icon() {
        webviewCloseIcon.setVisibility(VISIBLE);
        return webviewCloseIcon;
    }
    public TextView getBar_btn_right() {
        barBtnRight.setVisibility(VISIBLE);
        return barBtnRight;
    }

    public ImageView getBar_menu_one() {
        barMenuOne.setVisibility(VISIBLE);
        return barMenuOne;
    }

    public ImageView getBar_menu_two() {
        barMenuTwo.setVisibility(VISIBLE);
        return barMenuTwo;
    }

    public ImageView getBar_menu_tree() {
        barMenuTree.setVisibility(VISIBLE);
        return barMenuTree;
    }

    public ImageView getBar_menu_four() {
        barMenuFour.setVisibility(VISIBLE);
        return barMenuFour;
    }

    /**
     * Shows the title and sets the spacer INVISIBLE. getBar_titleSpace differs only in setting the
     * spacer VISIBLE.
     */
    public TextView getBar_title() {
        barTitle.setVisibility(VISIBLE);
        barTitleSpace.setVisibility(INVISIBLE);
        return barTitle;
    }

    /**
     * 设置bar_title左侧偏移一段距离
     */
    public TextView getBar_titleSpace() {
        barTitle.setVisibility(VISIBLE);
        barTitleSpace.setVisibility(VISIBLE);
        return barTitle;
    }

    /**
     * 设置bar_title左侧偏移一段距离
     */
    public Space getBar_Space() {
        barTitleSpace.setVisibility(VISIBLE);
        return barTitleSpace;
    }

    /**
     * Removes any views added on an earlier call before showing the container, so each call starts
     * from an empty custom area. Keep the returned layout rather than calling again when adding
     * several views.
     */
    public LinearLayout getBar_customView() {
        barCustomView.removeAllViews();
        barCustomView.setVisibility(VISIBLE);
        return barCustomView;
    }

    /**
     * Precondition: the activity must have a support action bar, since getSupportActionBar() is
     * dereferenced directly here.
     */
    public void hideActionBar() {
        // 不带动画隐藏ActionBar
        activity.getSupportActionBar().setShowHideAnimationEnabled(false);
        activity.getSupportActionBar().hide();
    }

}
