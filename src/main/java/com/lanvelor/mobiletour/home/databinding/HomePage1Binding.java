/*
 * Declares typed references to the views of the home_page1 layout and holds the bindable
 * HomeViewModel variable. The concrete binding hands the views to the constructor, and the
 * constructor assigns them to the final fields in parameter order. Setting the model is left to
 * the subclass, while getViewModel only reads the protected field that the subclass fills. Every
 * view field is final and marked non-null, so code that holds the binding can use the views
 * directly, without lookups or null checks.
 */
package com.lanvelor.mobiletour.home.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.lanvelor.mobiletour.base.foundation.widget.ui.CenterWithDrawableTopTextView;
import com.lanvelor.mobiletour.base.foundation.widget.ui.ShapedTextView;
import com.lanvelor.mobiletour.home.ui.homeFirstPage.HomeViewModel;

import tv.danmaku.ijk.media.example.widget.media.player.AnimatorPlayerView;

/**
 * Binding of layout home_page1: the views HomePage1BindingImpl maps, in the order it passes them.
 */
public abstract class HomePage1Binding extends ViewDataBinding {
    /**
     * Typed only as View, so calling any subclass-specific method on it needs a cast.
     */
    @NonNull
    public final View bottomHolder;
    /**
     * categoryEntry1 to categoryEntry10 share one view type and are passed and assigned in numeric
     * order. Changing their count means changing the fields, the constructor parameters and the
     * subclass call together.
     */
    @NonNull
    public final CenterWithDrawableTopTextView categoryEntry1;
    @NonNull
    public final CenterWithDrawableTopTextView categoryEntry2;
    @NonNull
    public final CenterWithDrawableTopTextView categoryEntry3;
    @NonNull
    public final CenterWithDrawableTopTextView categoryEntry4;
    @NonNull
    public final CenterWithDrawableTopTextView categoryEntry5;
    @NonNull
    public final CenterWithDrawableTopTextView categoryEntry6;
    @NonNull
    public final CenterWithDrawableTopTextView categoryEntry7;
    @NonNull
    public final CenterWithDrawableTopTextView categoryEntry8;
    @NonNull
    public final CenterWithDrawableTopTextView categoryEntry9;
    @NonNull
    public final CenterWithDrawableTopTextView categoryEntry10;
    @NonNull
    public final ImageView floatImage;
    @NonNull
    public final ImageView foregroundView;
    /**
     * A ViewPager2, so its pages come from a RecyclerView adapter set by whoever owns the binding.
     */
    @NonNull
    public final ViewPager2 homeAdPager;
    @NonNull
    public final ConstraintLayout videoHolder;
    @NonNull
    public final AnimatorPlayerView videoPlayer;
    @NonNull
    public final ImageView topImage;
    @NonNull
    public final ShapedTextView promoText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;

    @Bindable
    protected HomeViewModel viewModel;

    protected HomePage1Binding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                               View bottomHolder, CenterWithDrawableTopTextView categoryEntry1,
                               CenterWithDrawableTopTextView categoryEntry2, CenterWithDrawableTopTextView categoryEntry3,
                               CenterWithDrawableTopTextView categoryEntry4, CenterWithDrawableTopTextView categoryEntry5,
                               CenterWithDrawableTopTextView categoryEntry6, CenterWithDrawableTopTextView categoryEntry7,
                               CenterWithDrawableTopTextView categoryEntry8, CenterWithDrawableTopTextView categoryEntry9,
                               CenterWithDrawableTopTextView categoryEntry10, ImageView floatImage, ImageView foregroundView,
                               ViewPager2 homeAdPager, ConstraintLayout videoHolder, AnimatorPlayerView videoPlayer,
                               ImageView topImage, ShapedTextView promoText, TextView titleText, TextView subtitleText) {
        // localFieldCount tells ViewDataBinding how many observable local fields the subclass
        // tracks.
        super(bindingComponent, root, localFieldCount);
        // Fields are assigned in parameter order. Swapping two parameters of the same type, such
        // as two category entries, would still compile but bind the wrong view.
        this.bottomHolder = bottomHolder;
        this.categoryEntry1 = categoryEntry1;
        this.categoryEntry2 = categoryEntry2;
        this.categoryEntry3 = categoryEntry3;
        this.categoryEntry4 = categoryEntry4;
        this.categoryEntry5 = categoryEntry5;
        this.categoryEntry6 = categoryEntry6;
        this.categoryEntry7 = categoryEntry7;
        this.categoryEntry8 = categoryEntry8;
        this.categoryEntry9 = categoryEntry9;
        this.categoryEntry10 = categoryEntry10;
        this.floatImage = floatImage;
        this.foregroundView = foregroundView;
        this.homeAdPager = homeAdPager;
        this.videoHolder = videoHolder;
        this.videoPlayer = videoPlayer;
        this.topImage = topImage;
        this.promoText = promoText;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    /**
     * Abstract, so the subclass decides how a new model updates the views and notifies observers.
     */
    public abstract void setViewModel(@Nullable HomeViewModel viewModel);

    @Nullable
    public HomeViewModel getViewModel() {
        return viewModel;
    }
}
