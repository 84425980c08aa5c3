/*
 * Binds a container of five text views to a click handler and a view model. The constructor
 * locates the views, builds five click listeners tagged with source ids 1 to 5, and marks the
 * whole binding dirty. The first executeBindings pass attaches those listeners. Later, onItemClick
 * uses a click's id to pick an order label, looks that label up in the view model's URL map, and
 * hands both to the handler. The setters only store a value and set a dirty bit. Each click reads
 * the current fields, so a new handler or view model takes effect on the next click without
 * reattaching any listener.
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

public class MineOrderPage1BindingImpl extends MineOrderPage1Binding implements ClickListener.ClickCallback {

    /**
     * Both are null: this layout has no included layouts and no views located by id alone, so
     * mapBindings finds every bound view through its binding tag.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Dirty bits: 0x1 means the click handler was set, 0x2 the view model was set, and 0x4 is a
     * full invalidation. The field starts at -1 (all bits), but the constructor's invalidateAll
     * overwrites it with exactly 0x4.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final android.widget.LinearLayout container;
    /**
     * Each listener is built with this binding as its callback and the source id that onItemClick
     * switches on. They are created once in the constructor and attached only when the 0x4 bit is
     * set.
     */
    @Nullable
    private final android.view.View.OnClickListener clickListener2;
    @Nullable
    private final android.view.View.OnClickListener clickListener1;
    @Nullable
    private final android.view.View.OnClickListener clickListener5;
    @Nullable
    private final android.view.View.OnClickListener clickListener4;
    @Nullable
    private final android.view.View.OnClickListener clickListener3;

    /**
     * mapBindings returns an array of six views: index 0 is the root container and indexes 1 to 5
     * are the text views. The private constructor unpacks that array.
     */
    public MineOrderPage1BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private MineOrderPage1BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A localFieldCount of 0 means no observable fields are registered, which matches
        // onFieldChange never reporting a change.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            );
        // Clearing each tag removes the binding marker that mapBindings used to find the view.
        this.titleText.setTag(null);
        this.countText.setTag(null);
        this.container = (android.widget.LinearLayout) bindings[0];
        this.container.setTag(null);
        this.statusText.setTag(null);
        this.priceText.setTag(null);
        this.actionText.setTag(null);
        // Associates this binding with the root view so the binding can be looked up from that
        // view later.
        setRootTag(root);
        // listeners
        this.clickListener2 = new ClickListener(this, 2);
        this.clickListener1 = new ClickListener(this, 1);
        this.clickListener5 = new ClickListener(this, 5);
        this.clickListener4 = new ClickListener(this, 4);
        this.clickListener3 = new ClickListener(this, 3);
        // This runs last, after all five listener fields are assigned, so the pass it schedules
        // attaches real listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs the bits, because a full rebind covers whatever the handler and
        // view-model flags would have asked for.
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true while any bit is set, including setter flags that executeBindings has not
        // yet consumed.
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
            if (BindingIds.clickHandler == variableId) {
                setClickHandler((MineFragment.ClickHandler) variable);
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
    public void setClickHandler(@Nullable MineFragment.ClickHandler ClickHandler) {
        // The field is written outside the lock, and only the dirty bit is guarded. Observers are
        // then notified and a rebind is requested.
        this.mClickHandler = ClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingIds.clickHandler);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable MinePageViewModel ViewModel) {
        // Same pattern as setClickHandler, but it flags bit 0x2.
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
        // Snapshot and clear the bits under the lock. A setter that runs during this pass then
        // sets fresh bits for the next pass instead of having them wiped afterwards.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MineFragment.ClickHandler clickHandler = mClickHandler;
        MinePageViewModel viewModel = mViewModel;
        // Only a full invalidation touches the views. The 0x1 and 0x2 bits were cleared above with
        // no view work, because clicks read the fields live. Mapping: titleText gets id 1 (all
        // orders), actionText id 2 (ticket), countText id 3 (hotel), statusText id 4 (line) and
        // priceText id 5 (specialty).
        if ((dirtyFlags & 0x4L) != 0) {

            this.titleText.setOnClickListener(clickListener1);
            this.countText.setOnClickListener(clickListener3);
            this.statusText.setOnClickListener(clickListener4);
            this.priceText.setOnClickListener(clickListener5);
            this.actionText.setOnClickListener(clickListener2);
        }
    }

    // callback impls
    @Override
    public final void onItemClick(int sourceId, android.view.View view) {
        // Each case copies mViewModel and mClickHandler into locals, so one click works with a
        // single consistent pair even if a setter runs meanwhile. A source id outside 1 to 5
        // matches no case and does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                MinePageViewModel viewModel = mViewModel;
                MineFragment.ClickHandler clickHandler = mClickHandler;
                // viewModel.getUrlMap() != null
                boolean viewModelUrlMapGetViewModelAllOrdersLabelJavaLangObjectNull = false;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel.getUrlMap().get(viewModel.getAllOrdersLabel())
                java.lang.String viewModelGetUrlMapGetViewModelAllOrdersLabel = null;
                // viewModel.getAllOrdersLabel()
                java.lang.String viewModelAllOrdersLabel = null;
                // viewModel.getUrlMap()
                Map<String, String> viewModelUrlMap = null;
                // clickHandler != null
                boolean clickHandlerJavaLangObjectNull = false;

                clickHandlerJavaLangObjectNull = (clickHandler) != (null);
                viewModelJavaLangObjectNull = (viewModel) != (null);
                // Example: with a handler and view model set and a URL map containing the
                // all-orders label, the mapped URL and the label go to openWebViewAfterLogin. If
                // the label is missing from the map, get returns null and that null URL is still
                // passed on.
                if (clickHandlerJavaLangObjectNull && viewModelJavaLangObjectNull) {



                    viewModelUrlMap = viewModel.getUrlMap();

                    // The map is null-checked before the label getter is called, so a null map
                    // skips the getter and the call entirely.
                    viewModelUrlMapGetViewModelAllOrdersLabelJavaLangObjectNull = (viewModelUrlMap) != (null);
                    if (viewModelUrlMapGetViewModelAllOrdersLabelJavaLangObjectNull) {


                        viewModelAllOrdersLabel = viewModel.getAllOrdersLabel();

                        viewModelGetUrlMapGetViewModelAllOrdersLabel = viewModelUrlMap.get(viewModelAllOrdersLabel);

                        clickHandler.openWebViewAfterLogin(viewModelGetUrlMapGetViewModelAllOrdersLabel, viewModelAllOrdersLabel);
                    }
                }
                break;
            }
            // Same as case 1, but keyed by the ticket orders label.
            case 2: {
                // localize variables for thread safety
                MinePageViewModel viewModel = mViewModel;
                MineFragment.ClickHandler clickHandler = mClickHandler;
                // viewModel.getUrlMap() != null
                boolean viewModelUrlMapGetViewModelTicketOrdersLabelJavaLangObjectNull = false;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel.getUrlMap().get(viewModel.getTicketOrdersLabel())
                java.lang.String viewModelGetUrlMapGetViewModelTicketOrdersLabel = null;
                // viewModel.getTicketOrdersLabel()
                java.lang.String viewModelTicketOrdersLabel = null;
                // viewModel.getUrlMap()
                Map<String, String> viewModelUrlMap = null;
                // clickHandler != null
                boolean clickHandlerJavaLangObjectNull = false;

                clickHandlerJavaLangObjectNull = (clickHandler) != (null);
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (clickHandlerJavaLangObjectNull && viewModelJavaLangObjectNull) {



                    viewModelUrlMap = viewModel.getUrlMap();

                    viewModelUrlMapGetViewModelTicketOrdersLabelJavaLangObjectNull = (viewModelUrlMap) != (null);
                    if (viewModelUrlMapGetViewModelTicketOrdersLabelJavaLangObjectNull) {


                        viewModelTicketOrdersLabel = viewModel.getTicketOrdersLabel();

                        viewModelGetUrlMapGetViewModelTicketOrdersLabel = viewModelUrlMap.get(viewModelTicketOrdersLabel);

                        // A ticket label absent from the map still reaches the handler, with a
                        // null URL.
                        clickHandler.openWebViewAfterLogin(viewModelGetUrlMapGetViewModelTicketOrdersLabel, viewModelTicketOrdersLabel);
                    }
                }
                break;
            }
            // Same guards as case 1, keyed by the hotel orders label.
            case 3: {
                // localize variables for thread safety
                MinePageViewModel viewModel = mViewModel;
                MineFragment.ClickHandler clickHandler = mClickHandler;
                // viewModel.getUrlMap() != null
                boolean viewModelUrlMapGetViewModelHotelOrdersLabelJavaLangObjectNull = false;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel.getUrlMap().get(viewModel.getHotelOrdersLabel())
                java.lang.String viewModelGetUrlMapGetViewModelHotelOrdersLabel = null;
                // viewModel.getHotelOrdersLabel()
                java.lang.String viewModelHotelOrdersLabel = null;
                // viewModel.getUrlMap()
                Map<String, String> viewModelUrlMap = null;
                // clickHandler != null
                boolean clickHandlerJavaLangObjectNull = false;

                clickHandlerJavaLangObjectNull = (clickHandler) != (null);
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (clickHandlerJavaLangObjectNull && viewModelJavaLangObjectNull) {



                    viewModelUrlMap = viewModel.getUrlMap();

                    viewModelUrlMapGetViewModelHotelOrdersLabelJavaLangObjectNull = (viewModelUrlMap) != (null);
                    if (viewModelUrlMapGetViewModelHotelOrdersLabelJavaLangObjectNull) {


                        viewModelHotelOrdersLabel = viewModel.getHotelOrdersLabel();

                        viewModelGetUrlMapGetViewModelHotelOrdersLabel = viewModelUrlMap.get(viewModelHotelOrdersLabel);

                        clickHandler.openWebViewAfterLogin(viewModelGetUrlMapGetViewModelHotelOrdersLabel, viewModelHotelOrdersLabel);
                    }
                }
                break;
            }
            // Same guards as case 1, keyed by the line orders label.
            case 4: {
                // localize variables for thread safety
                MinePageViewModel viewModel = mViewModel;
                MineFragment.ClickHandler clickHandler = mClickHandler;
                // viewModel.getUrlMap() != null
                boolean viewModelUrlMapGetViewModelLineOrdersLabelJavaLangObjectNull = false;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel.getUrlMap().get(viewModel.getLineOrdersLabel())
                java.lang.String viewModelGetUrlMapGetViewModelLineOrdersLabel = null;
                // viewModel.getLineOrdersLabel()
                java.lang.String viewModelLineOrdersLabel = null;
                // viewModel.getUrlMap()
                Map<String, String> viewModelUrlMap = null;
                // clickHandler != null
                boolean clickHandlerJavaLangObjectNull = false;

                clickHandlerJavaLangObjectNull = (clickHandler) != (null);
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (clickHandlerJavaLangObjectNull && viewModelJavaLangObjectNull) {



                    viewModelUrlMap = viewModel.getUrlMap();

                    viewModelUrlMapGetViewModelLineOrdersLabelJavaLangObjectNull = (viewModelUrlMap) != (null);
                    if (viewModelUrlMapGetViewModelLineOrdersLabelJavaLangObjectNull) {


                        viewModelLineOrdersLabel = viewModel.getLineOrdersLabel();

                        viewModelGetUrlMapGetViewModelLineOrdersLabel = viewModelUrlMap.get(viewModelLineOrdersLabel);

                        clickHandler.openWebViewAfterLogin(viewModelGetUrlMapGetViewModelLineOrdersLabel, viewModelLineOrdersLabel);
                    }
                }
                break;
            }
            // Same guards as case 1, keyed by the specialty orders label. Nothing happens unless
            // the handler, the view model and its URL map are all non-null.
            case 5: {
                // localize variables for thread safety
                MinePageViewModel viewModel = mViewModel;
                MineFragment.ClickHandler clickHandler = mClickHandler;
                // viewModel.getUrlMap() != null
                boolean viewModelUrlMapGetViewModelSpecialtyOrdersLabelJavaLangObjectNull = false;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel.getUrlMap().get(viewModel.getSpecialtyOrdersLabel())
                java.lang.String viewModelGetUrlMapGetViewModelSpecialtyOrdersLabel = null;
                // viewModel.getSpecialtyOrdersLabel()
                java.lang.String viewModelSpecialtyOrdersLabel = null;
                // viewModel.getUrlMap()
                Map<String, String> viewModelUrlMap = null;
                // clickHandler != null
                boolean clickHandlerJavaLangObjectNull = false;

                clickHandlerJavaLangObjectNull = (clickHandler) != (null);
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (clickHandlerJavaLangObjectNull && viewModelJavaLangObjectNull) {



                    viewModelUrlMap = viewModel.getUrlMap();

                    viewModelUrlMapGetViewModelSpecialtyOrdersLabelJavaLangObjectNull = (viewModelUrlMap) != (null);
                    if (viewModelUrlMapGetViewModelSpecialtyOrdersLabelJavaLangObjectNull) {


                        viewModelSpecialtyOrdersLabel = viewModel.getSpecialtyOrdersLabel();

                        viewModelGetUrlMapGetViewModelSpecialtyOrdersLabel = viewModelUrlMap.get(viewModelSpecialtyOrdersLabel);

                        clickHandler.openWebViewAfterLogin(viewModelGetUrlMapGetViewModelSpecialtyOrdersLabel, viewModelSpecialtyOrdersLabel);
                    }
                }
                break;
            }
        }
    }
}
