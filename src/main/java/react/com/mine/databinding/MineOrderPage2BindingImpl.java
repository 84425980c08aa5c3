/*
 * Binds three label views to a click handler and a view model. Listeners tagged with source ids 1
 * to 3 are built once and attached on a full invalidation, and onItemClick reads the current
 * handler and view model on every click. Source id 1 opens food orders using the label alone. Ids
 * 2 and 3 look their label up in the view model's URL map and open a web view after login. The
 * setters only store a value and set a dirty bit, so a replaced listener or view model applies on
 * the next click.
 */
package react.com.mine.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.Map;

import react.com.mine.BindingIds;
import react.com.mine.MineFragment;
import react.com.mine.MinePageViewModel;
import react.com.mine.listener.ClickListener;

public class MineOrderPage2BindingImpl extends MineOrderPage2Binding implements ClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Dirty bits: 0x1 listener, 0x2 view model, 0x4 full invalidation. The constructor's
     * invalidateAll replaces the initial -1 with 0x4.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final android.widget.LinearLayout container;
    @Nullable
    private final android.view.View.OnClickListener clickListener3;
    @Nullable
    private final android.view.View.OnClickListener clickListener2;
    @Nullable
    private final android.view.View.OnClickListener clickListener1;

    public MineOrderPage2BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four tagged views: index 0 is the root container and indexes 1 to 3 are the labels.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private MineOrderPage2BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order (first, second, third), so firstLabel is
        // view 2, secondLabel is view 1 and thirdLabel is view 3.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        this.firstLabel.setTag(null);
        this.secondLabel.setTag(null);
        this.container = (android.widget.LinearLayout) bindings[0];
        this.container.setTag(null);
        this.thirdLabel.setTag(null);
        setRootTag(root);
        // listeners
        this.clickListener3 = new ClickListener(this, 3);
        this.clickListener2 = new ClickListener(this, 2);
        this.clickListener1 = new ClickListener(this, 1);
        // Runs last, so the scheduled pass attaches listeners that already exist.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs the bits, because a full rebind covers the other two.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // The clickHandler variable id feeds setListener, so this layout's handler lands in
            // mListener. Any other id returns false.
            if (BindingIds.clickHandler == variableId) {
                setListener((MineFragment.ClickHandler) variable);
            }
            else if (BindingIds.viewModel == variableId) {
                setViewModel((MinePageViewModel) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    @Override
    public void setListener(@Nullable MineFragment.ClickHandler Listener) {
        // Only flags bit 0x1; listeners stay attached, and the next click reads the new mListener.
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingIds.clickHandler);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable MinePageViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingIds.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Take and reset the bits atomically, so setters running during this pass flag the next
        // pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MineFragment.ClickHandler listener = mListener;
        MinePageViewModel viewModel = mViewModel;
        // Mapping: firstLabel uses id 2 (flight orders), secondLabel id 1 (food orders) and
        // thirdLabel id 3 (train orders).
        if ((dirtyFlags & 0x4L) != 0) {

            this.firstLabel.setOnClickListener(clickListener2);
            this.secondLabel.setOnClickListener(clickListener1);
            this.thirdLabel.setOnClickListener(clickListener3);
        }
    }

    // callback impls
    @Override
    public final void onItemClick(int sourceId, android.view.View view) {
        // A source id outside 1 to 3 falls through with no action. Each case copies both fields
        // into locals first, so one click sees a consistent pair.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // listener
                MineFragment.ClickHandler listener = mListener;
                // viewModel
                MinePageViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // listener != null
                boolean listenerJavaLangObjectNull = false;



                listenerJavaLangObjectNull = (listener) != (null);
                viewModelJavaLangObjectNull = (viewModel) != (null);
                // Food orders need only a non-null listener and view model. The URL map is never
                // consulted, so this entry still works when the map is null.
                if (listenerJavaLangObjectNull) {
                    if (viewModelJavaLangObjectNull) {
                        listener.openFoodOrders(viewModel.getFoodOrdersLabel());
                    }
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel
                MinePageViewModel viewModel = mViewModel;
                // listener != null
                boolean listenerJavaLangObjectNull = false;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // listener
                MineFragment.ClickHandler listener = mListener;



                listenerJavaLangObjectNull = (listener) != (null);
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (listenerJavaLangObjectNull) {
                    if (viewModelJavaLangObjectNull) {
                        Map<String, String> viewModelUrlMap = viewModel.getUrlMap();
                        // Example: if the map has the flight label, its URL and the label are
                        // passed on. A missing key sends a null URL with the label, and a null map
                        // skips the call.
                        if (viewModelUrlMap != null) {
                            String viewModelFlightOrdersLabel = viewModel.getFlightOrdersLabel();
                            listener.openWebViewAfterLogin(viewModelUrlMap.get(viewModelFlightOrdersLabel), viewModelFlightOrdersLabel);
                        }
                    }
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                MinePageViewModel viewModel = mViewModel;
                // listener
                MineFragment.ClickHandler listener = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;



                listenerJavaLangObjectNull = (listener) != (null);
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (listenerJavaLangObjectNull) {
                    if (viewModelJavaLangObjectNull) {
                        Map<String, String> viewModelUrlMap = viewModel.getUrlMap();
                        // Same lookup as case 2, using the train label.
                        if (viewModelUrlMap != null) {
                            String viewModelTrainOrdersLabel = viewModel.getTrainOrdersLabel();
                            listener.openWebViewAfterLogin(viewModelUrlMap.get(viewModelTrainOrdersLabel), viewModelTrainOrdersLabel);
                        }
                    }
                }
                break;
            }
        }
    }
}
