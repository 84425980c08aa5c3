/*
 * Declares the three label views and the two bindable variables, a view model and a click handler,
 * that the generated implementation binds; subclasses supply both setters.
 */
package react.com.mine.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import react.com.mine.MineFragment;
import react.com.mine.MinePageViewModel;

public abstract class MineOrderPage2Binding extends ViewDataBinding {
    @Bindable
    protected MinePageViewModel mViewModel;
    @Bindable
    protected MineFragment.ClickHandler mListener;

    /**
     * Stores label views that the subclass has already located into the public final fields;
     * localFieldCount passes straight through to ViewDataBinding.
     */
    protected MineOrderPage2Binding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , android.widget.TextView firstLabel
        , android.widget.TextView secondLabel
        , android.widget.TextView thirdLabel
        ) {
        super(bindingComponent, root, localFieldCount);
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
    }
    @NonNull
    public final android.widget.TextView firstLabel;
    @NonNull
    public final android.widget.TextView secondLabel;
    @NonNull
    public final android.widget.TextView thirdLabel;

    public abstract void setViewModel(@Nullable MinePageViewModel ViewModel);

    /**
     * The implementation routes the clickHandler variable id to this setter, so the stored field
     * is mListener.
     */
    public abstract void setListener(@Nullable MineFragment.ClickHandler Listener);

}
