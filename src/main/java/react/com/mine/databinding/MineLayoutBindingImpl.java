/*
 * Binds the mine page layout to a MinePageViewModel and a MineFragment.MineActions handler.
 * Setters and observable changes set bits in mDirtyFlags and request a rebind. executeBindings
 * later takes and clears those bits under the lock, re-reads only the observables whose bits are
 * set, and pushes their values to views through MineBindingAdapters. The constructor builds
 * thirteen listener objects, each carrying an integer id. Every click or long click returns to
 * onItemClick or onItemLongClick, which read the current view model and handler at that moment and
 * route to the matching handler action.
 */
package react.com.mine.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.lanvelor.mobiletour.base.foundation.widget.ui.PagerIndicator;

import java.util.Map;

import react.com.mine.BindingIds;
import react.com.mine.MineBindingAdapters;
import react.com.mine.MineFragment;
import react.com.mine.MinePageViewModel;
import react.com.mine.R;
import react.com.mine.listener.ClickListener;
import react.com.mine.listener.LongClickListener;
import react.com.mine.widget.CircleImageView;

import tv.danmaku.ijk.media.example.widget.media.player.IjkPlayerView;

public class MineLayoutBindingImpl extends MineLayoutBinding implements ClickListener.ClickCallback, LongClickListener.LongClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views found by android id rather than by binding tag get the slots after the tagged
        // ones: 14 for foreground_view, 15 for order_pager and 16 for pi.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.foreground_view, 14);
        sViewsWithIds.put(R.id.order_pager, 15);
        sViewsWithIds.put(R.id.pi, 16);
    }
    // Dirty flag bits: 0x1 showPhone, 0x2 selectedTab, 0x4 isLogin,
    // 0x8 click handler, 0x10 view model, 0x20 listeners
    private long mDirtyFlags = -1L;
    /**
     * The root FrameLayout comes from slot 0 and has no public field, so it is kept here.
     */
    @NonNull
    private final FrameLayout mboundView0;
    /**
     * Each callback wraps this binding with its own id, and that id, not the field name, picks the
     * branch in onItemClick or onItemLongClick. Id 4 is the only long-click one.
     */
    @Nullable
    private final View.OnClickListener mCallback7;
    @Nullable
    private final View.OnClickListener mCallback8;
    @Nullable
    private final View.OnClickListener mCallback1;
    @Nullable
    private final View.OnClickListener mCallback5;
    @Nullable
    private final View.OnClickListener mCallback6;
    @Nullable
    private final View.OnClickListener mCallback3;
    @Nullable
    private final View.OnClickListener mCallback11;
    @Nullable
    private final View.OnLongClickListener mCallback4;
    @Nullable
    private final View.OnClickListener mCallback9;
    @Nullable
    private final View.OnClickListener mCallback13;
    @Nullable
    private final View.OnClickListener mCallback12;
    @Nullable
    private final View.OnClickListener mCallback2;
    @Nullable
    private final View.OnClickListener mCallback10;

    public MineLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root into an array of 17 slots: 0 to 13 for views carrying binding
        // tags, and 14 to 16 from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private MineLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observables watched, showPhone, selectedTab and isLogin, which
        // are localFieldId 0 to 2 in onFieldChange. Slot order must follow the parent
        // constructor's parameters; for example, slot 11 becomes commissionText.
        super(bindingComponent, root, 3
            , (TextView) bindings[11]
            , (TextView) bindings[12]
            , (TextView) bindings[9]
            , (ImageView) bindings[14]
            , (TextView) bindings[5]
            , (IjkPlayerView) bindings[1]
            , (ImageView) bindings[2]
            , (ViewPager2) bindings[15]
            , (PagerIndicator) bindings[16]
            , (TextView) bindings[8]
            , (ImageView) bindings[3]
            , (TextView) bindings[13]
            , (TextView) bindings[6]
            , (CircleImageView) bindings[4]
            , (TextView) bindings[7]
            , (TextView) bindings[10]
            );
        // The tags used to locate views are cleared once the views are captured. The three views
        // found by id are left alone.
        this.commissionText.setTag(null);
        this.distributionText.setTag(null);
        this.couponText.setTag(null);
        this.helloText.setTag(null);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.bannerPlayer.setTag(null);
        this.messageIcon.setTag(null);
        this.travelersText.setTag(null);
        this.settingsIcon.setTag(null);
        this.personalCenterText.setTag(null);
        this.telText.setTag(null);
        this.avatarView.setTag(null);
        this.addressText.setTag(null);
        this.feedbackText.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view.
        setRootTag(root);
        // listeners
        mCallback7 = new ClickListener(this, 7);
        mCallback8 = new ClickListener(this, 8);
        mCallback1 = new ClickListener(this, 1);
        mCallback5 = new ClickListener(this, 5);
        mCallback6 = new ClickListener(this, 6);
        mCallback3 = new ClickListener(this, 3);
        mCallback11 = new ClickListener(this, 11);
        mCallback4 = new LongClickListener(this, 4);
        mCallback9 = new ClickListener(this, 9);
        mCallback13 = new ClickListener(this, 13);
        mCallback12 = new ClickListener(this, 12);
        mCallback2 = new ClickListener(this, 2);
        mCallback10 = new ClickListener(this, 10);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only 0x20 is set, yet that refreshes everything, because each mask tested in
                // executeBindings (0x31, 0x32, 0x34 and 0x20) contains 0x20.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including 0x8 which changes no view, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ids come from BindingIds: 3 for the click handler and 1 for the view model. Any other
        // id, including 2, is reported as not set.
        boolean variableSet = true;
        if (BindingIds.MINE_CLICK_ID == variableId) {
            setClickHandler((MineFragment.MineActions) variable);
        }
        else if (BindingIds.VIEW_MODEL_ID == variableId) {
            setViewModel((MinePageViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setClickHandler(@Nullable MineFragment.MineActions ClickHandler) {
        // Flag 0x8 is in none of the masks tested by executeBindings, so a new handler updates no
        // view. The click callbacks read mClickHandler when they fire.
        this.mClickHandler = ClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BindingIds.MINE_CLICK_ID);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable MinePageViewModel ViewModel) {
        // Flag 0x10 is in the 0x31, 0x32 and 0x34 masks, so a new view model makes the next pass
        // re-read all three observables and re-register on the new ones.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        // requestRebind schedules executeBindings rather than running it here, so several setter
        // calls can share one pass.
        notifyPropertyChanged(BindingIds.VIEW_MODEL_ID);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration: 0 is showPhone, 1 is selectedTab
        // and 2 is isLogin. Returning true marks the binding for rebinding; an unknown slot
        // returns false and is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelShowPhone((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelSelectedTab((ObservableInt) object, fieldId);
            case 2 :
                return onChangeViewModelIsLogin((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelShowPhone(ObservableBoolean ViewModelShowPhone, int fieldId) {
        // Only a whole-value change (field id 0, the _all id) is acted on, which is what a plain
        // ObservableBoolean set() sends.
        if (fieldId == BindingIds.ALL_ID) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSelectedTab(ObservableInt ViewModelSelectedTab, int fieldId) {
        // Same rule as for showPhone, but this sets bit 0x2.
        if (fieldId == BindingIds.ALL_ID) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsLogin(ObservableBoolean ViewModelIsLogin, int fieldId) {
        // Same rule again, setting bit 0x4.
        if (fieldId == BindingIds.ALL_ID) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock, so a change arriving during this pass sets
        // fresh bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are what reach the views when the view model or an observable is null:
        // false, 0 and false.
        boolean viewModelShowPhoneGet = false;
        ObservableInt viewModelSelectedTab = null;
        ObservableBoolean viewModelIsLogin = null;
        MineFragment.MineActions clickHandler = mClickHandler;
        boolean viewModelIsLoginGet = false;
        MinePageViewModel viewModel = mViewModel;
        int viewModelSelectedTabGet = 0;
        ObservableBoolean viewModelShowPhone = null;

        // 0x37 is the union of the three masks below. When only 0x8 is set, nothing is read.
        if ((dirtyFlags & 0x37L) != 0) {

                // Example: after setViewModel the flags are 0x10, and 0x10 & 0x31 = 0x10, so
                // showPhone is fetched again from the new model.
                if ((dirtyFlags & 0x31L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.showPhone
                            viewModelShowPhone = viewModel.getShowPhone();
                        }
                        // Moves slot 0's listener to this observable, or drops it when the value
                        // is null, so later changes reach onFieldChange.
                        updateRegistration(0, viewModelShowPhone);

                        if (viewModelShowPhone != null) {
                            // read viewModel.showPhone.get()
                            viewModelShowPhoneGet = viewModelShowPhone.get();
                        }
                }
                if ((dirtyFlags & 0x32L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.selectedTab
                            viewModelSelectedTab = viewModel.getSelectedTab();
                        }
                        // Slot 1 follows selectedTab in the same way.
                        updateRegistration(1, viewModelSelectedTab);

                        if (viewModelSelectedTab != null) {
                            // read viewModel.selectedTab.get()
                            viewModelSelectedTabGet = viewModelSelectedTab.get();
                        }
                }
                if ((dirtyFlags & 0x34L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.isLogin
                            viewModelIsLogin = viewModel.getIsLogin();
                        }
                        // Slot 2 follows isLogin in the same way.
                        updateRegistration(2, viewModelIsLogin);

                        if (viewModelIsLogin != null) {
                            // read viewModel.isLogin.get()
                            viewModelIsLoginGet = viewModelIsLogin.get();
                        }
                }
        }
        // Bit 0x20 comes from invalidateAll. The callback fields are final, so re-attaching sets
        // the same objects again.
        if ((dirtyFlags & 0x20L) != 0) {
            this.commissionText.setOnClickListener(mCallback11);
            this.distributionText.setOnClickListener(mCallback12);
            this.couponText.setOnClickListener(mCallback9);
            this.helloText.setOnClickListener(mCallback5);
            this.messageIcon.setOnClickListener(mCallback1);
            this.travelersText.setOnClickListener(mCallback8);
            this.settingsIcon.setOnClickListener(mCallback2);
            this.personalCenterText.setOnClickListener(mCallback13);
            this.telText.setOnClickListener(mCallback6);
            this.avatarView.setOnClickListener(mCallback3);
            // avatarView is the one view with both a click (id 3) and a long click (id 4).
            this.avatarView.setOnLongClickListener(mCallback4);
            this.addressText.setOnClickListener(mCallback7);
            this.feedbackText.setOnClickListener(mCallback10);
        }
        // One isLogin value feeds three adapters, so helloText, telText and avatarView refresh
        // together.
        if ((dirtyFlags & 0x34L) != 0) {
            MineBindingAdapters.bindHelloText(this.helloText, viewModelIsLoginGet);
            MineBindingAdapters.bindTelText(this.telText, viewModelIsLoginGet);
            MineBindingAdapters.bindAvatar(this.avatarView, viewModelIsLoginGet);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            // The player receives the selected tab index, 0 when there is no view model.
            MineBindingAdapters.bindVideoState(this.bannerPlayer, viewModelSelectedTabGet);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            // When both are dirty, for example after setViewModel, this runs after the tab-driven
            // update of the same player.
            MineBindingAdapters.bindPlayerForeground(this.bannerPlayer, this.foregroundView, viewModelShowPhoneGet);
        }
    }
    // callback impls
    @Override
    public final void onItemClick(int sourceId , View callbackArg_0) {
        // sourceId is the id each ClickListener was built with: 1 messageIcon, 2 settingsIcon, 3
        // avatarView, 5 helloText, 6 telText, 7 addressText, 8 travelersText, 9 couponText, 10
        // feedbackText, 11 commissionText, 12 distributionText, 13 personalCenterText.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                MinePageViewModel viewModel = mViewModel;
                MineFragment.MineActions clickHandler = mClickHandler;
                // Nothing happens until both the handler and the view model are set, and a null
                // url map also does nothing. A label missing from the map passes a null URL on.
                if (clickHandler != null && viewModel != null) {
                    Map<String, String> urlMap = viewModel.getUrlMap();
                    if (urlMap != null) {
                        String label = viewModel.getLabelMessageCenter();
                        // The label serves as both the map key and the second argument, so the
                        // message-center label looks up its own URL.
                        clickHandler.openWebViewAfterLogin(urlMap.get(label), label);
                    }
                }
                break;
            }
            case 2: {
                MinePageViewModel viewModel = mViewModel;
                MineFragment.MineActions clickHandler = mClickHandler;
                if (clickHandler != null && viewModel != null) {
                    Map<String, String> urlMap = viewModel.getUrlMap();
                    if (urlMap != null) {
                        // Settings is the one URL case that goes through openWebView instead of
                        // openWebViewAfterLogin, and it passes no label.
                        clickHandler.openWebView(urlMap.get(viewModel.getLabelSetting()));
                    }
                }
                break;
            }
            case 3: {
                MinePageViewModel viewModel = mViewModel;
                MineFragment.MineActions clickHandler = mClickHandler;
                if (clickHandler != null && viewModel != null) {
                    // Ids 3, 5 and 6 all call onUserInfoClick with the view model's current user
                    // info.
                    clickHandler.onUserInfoClick(viewModel.getUserInfo());
                }
                break;
            }
            case 5: {
                MinePageViewModel viewModel = mViewModel;
                MineFragment.MineActions clickHandler = mClickHandler;
                if (clickHandler != null && viewModel != null) {
                    clickHandler.onUserInfoClick(viewModel.getUserInfo());
                }
                break;
            }
            case 6: {
                MinePageViewModel viewModel = mViewModel;
                MineFragment.MineActions clickHandler = mClickHandler;
                if (clickHandler != null && viewModel != null) {
                    clickHandler.onUserInfoClick(viewModel.getUserInfo());
                }
                break;
            }
            case 7: {
                MinePageViewModel viewModel = mViewModel;
                MineFragment.MineActions clickHandler = mClickHandler;
                if (clickHandler != null && viewModel != null) {
                    Map<String, String> urlMap = viewModel.getUrlMap();
                    if (urlMap != null) {
                        String label = viewModel.getLabelAddress();
                        clickHandler.openWebViewAfterLogin(urlMap.get(label), label);
                    }
                }
                break;
            }
            case 8: {
                MinePageViewModel viewModel = mViewModel;
                MineFragment.MineActions clickHandler = mClickHandler;
                if (clickHandler != null && viewModel != null) {
                    Map<String, String> urlMap = viewModel.getUrlMap();
                    if (urlMap != null) {
                        String label = viewModel.getLabelFrequentTravelers();
                        clickHandler.openWebViewAfterLogin(urlMap.get(label), label);
                    }
                }
                break;
            }
            case 9: {
                MinePageViewModel viewModel = mViewModel;
                MineFragment.MineActions clickHandler = mClickHandler;
                if (clickHandler != null && viewModel != null) {
                    Map<String, String> urlMap = viewModel.getUrlMap();
                    if (urlMap != null) {
                        String label = viewModel.getLabelCoupons();
                        clickHandler.openWebViewAfterLogin(urlMap.get(label), label);
                    }
                }
                break;
            }
            case 10: {
                MinePageViewModel viewModel = mViewModel;
                MineFragment.MineActions clickHandler = mClickHandler;
                if (clickHandler != null && viewModel != null) {
                    Map<String, String> urlMap = viewModel.getUrlMap();
                    if (urlMap != null) {
                        String label = viewModel.getLabelFeedback();
                        clickHandler.openWebViewAfterLogin(urlMap.get(label), label);
                    }
                }
                break;
            }
            case 11: {
                MinePageViewModel viewModel = mViewModel;
                MineFragment.MineActions clickHandler = mClickHandler;
                if (clickHandler != null && viewModel != null) {
                    Map<String, String> urlMap = viewModel.getUrlMap();
                    if (urlMap != null) {
                        String label = viewModel.getLabelShareCommission();
                        clickHandler.openWebViewAfterLogin(urlMap.get(label), label);
                    }
                }
                break;
            }
            case 12: {
                MinePageViewModel viewModel = mViewModel;
                MineFragment.MineActions clickHandler = mClickHandler;
                if (clickHandler != null && viewModel != null) {
                    Map<String, String> urlMap = viewModel.getUrlMap();
                    if (urlMap != null) {
                        String label = viewModel.getLabelDistribution();
                        clickHandler.openWebViewAfterLogin(urlMap.get(label), label);
                    }
                }
                break;
            }
            case 13: {
                MinePageViewModel viewModel = mViewModel;
                MineFragment.MineActions clickHandler = mClickHandler;
                if (clickHandler != null && viewModel != null) {
                    Map<String, String> urlMap = viewModel.getUrlMap();
                    if (urlMap != null) {
                        String label = viewModel.getLabelPersonalCenter();
                        clickHandler.openWebViewAfterLogin(urlMap.get(label), label);
                    }
                }
                break;
            }
            // Id 4 is wired only as a long click and never arrives here. Unknown ids are ignored.
            default:
                break;
        }
    }

    @Override
    public final boolean onItemLongClick(int sourceId , View callbackArg_0) {
        // localize variables for thread safety
        MineFragment.MineActions clickHandler = mClickHandler;
        // Every long-click id is handled the same way. With no handler set, this returns false and
        // leaves the long press unconsumed.
        return clickHandler != null ? clickHandler.checkLoginDialog() : false;
    }
}
