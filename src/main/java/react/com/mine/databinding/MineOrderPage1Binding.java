/*
 * Declares the first order page's five text views and its two variables, a MinePageViewModel and a
 * MineFragment.ClickHandler, leaving the binding work to a subclass.
 */
package react.com.mine.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import react.com.mine.MineFragment;
import react.com.mine.MinePageViewModel;

public abstract class MineOrderPage1Binding extends ViewDataBinding {
  @NonNull
  public final TextView actionText;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView titleText;

  @Bindable
  protected MinePageViewModel mViewModel;

  @Bindable
  protected MineFragment.ClickHandler mClickHandler;

  /**
   * Stores the views in the order given and forwards the observed-field count to ViewDataBinding,
   * so the subclass must pass the views in this order.
   */
  protected MineOrderPage1Binding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView actionText, TextView countText, TextView priceText,
      TextView statusText, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionText = actionText;
    this.countText = countText;
    this.priceText = priceText;
    this.statusText = statusText;
    this.titleText = titleText;
  }

  public abstract void setViewModel(@Nullable MinePageViewModel viewModel);

  public abstract void setClickHandler(@Nullable MineFragment.ClickHandler clickHandler);
}
