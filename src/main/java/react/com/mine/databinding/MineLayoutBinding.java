/*
 * Declares the public view fields and the two bindable variables of the mine page layout, leaving
 * the binding logic to a subclass. The constructor only stores the view references handed to it,
 * after passing the binding component, the root and the number of observed fields up to
 * ViewDataBinding. Callers supply the page's view model and action handler through the two
 * abstract setters. The subclass decides when the views refresh from them.
 */
package react.com.mine.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.lanvelor.mobiletour.base.foundation.widget.ui.PagerIndicator;

import react.com.mine.MineFragment;
import react.com.mine.MinePageViewModel;
import react.com.mine.widget.CircleImageView;

import tv.danmaku.ijk.media.example.widget.media.player.IjkPlayerView;

public abstract class MineLayoutBinding extends ViewDataBinding {
  @Bindable
  protected MinePageViewModel mViewModel;

  @Bindable
  protected MineFragment.MineActions mClickHandler;

  @NonNull
  public final TextView commissionText;

  @NonNull
  public final TextView distributionText;

  @NonNull
  public final TextView couponText;

  @NonNull
  public final ImageView foregroundView;

  @NonNull
  public final TextView helloText;

  @NonNull
  public final IjkPlayerView bannerPlayer;

  @NonNull
  public final ImageView messageIcon;

  /**
   * orderPager, pagerIndicator and foregroundView are located by view id rather than by binding
   * tag in the subclass.
   */
  @NonNull
  public final ViewPager2 orderPager;

  @NonNull
  public final PagerIndicator pagerIndicator;

  @NonNull
  public final TextView travelersText;

  @NonNull
  public final ImageView settingsIcon;

  @NonNull
  public final TextView personalCenterText;

  @NonNull
  public final TextView telText;

  @NonNull
  public final CircleImageView avatarView;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final TextView feedbackText;

  /**
   * _localFieldCount tells ViewDataBinding how many observable slots to reserve. The view
   * arguments arrive already cast and are stored as given, so their order must match the
   * subclass's call.
   */
  protected MineLayoutBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView commissionText, TextView distributionText,
      TextView couponText, ImageView foregroundView, TextView helloText,
      IjkPlayerView bannerPlayer, ImageView messageIcon, ViewPager2 orderPager,
      PagerIndicator pagerIndicator, TextView travelersText, ImageView settingsIcon,
      TextView personalCenterText, TextView telText, CircleImageView avatarView,
      TextView addressText, TextView feedbackText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.commissionText = commissionText;
    this.distributionText = distributionText;
    this.couponText = couponText;
    this.foregroundView = foregroundView;
    this.helloText = helloText;
    this.bannerPlayer = bannerPlayer;
    this.messageIcon = messageIcon;
    this.orderPager = orderPager;
    this.pagerIndicator = pagerIndicator;
    this.travelersText = travelersText;
    this.settingsIcon = settingsIcon;
    this.personalCenterText = personalCenterText;
    this.telText = telText;
    this.avatarView = avatarView;
    this.addressText = addressText;
    this.feedbackText = feedbackText;
  }

  /**
   * Accepts null. The subclass stores the value, marks it dirty and requests a rebind.
   */
  public abstract void setClickHandler(@Nullable MineFragment.MineActions clickHandler);

  public abstract void setViewModel(@Nullable MinePageViewModel viewModel);
}
