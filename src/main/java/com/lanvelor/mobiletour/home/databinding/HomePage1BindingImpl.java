/*
 * Binds one home page layout to a HomeViewModel. It finds the layout's views, listens to sixteen
 * observable properties of the view model, and pushes their current values into text setters and
 * the HomeBindingAdapters methods. A long dirty mask, guarded by this object's monitor, records
 * what has changed. Each listener or setViewModel call sets a single bit and asks for a rebind.
 * Later, executeBindings takes and clears the mask, re-reads only the properties whose bits are
 * set, and writes only the views that depend on them. Bit 16 marks a new view model and bit 17 a
 * full invalidation; both are folded into every property mask, so either one refreshes every view.
 */
package com.lanvelor.mobiletour.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvelor.mobiletour.home.BR;
import com.lanvelor.mobiletour.home.R;
import com.lanvelor.mobiletour.home.ui.homeFirstPage.HomeBindingAdapters;

/**
 * Adds to the parent binding the one bound view the parent has no field for, the curtain view in
 * slot 12. It also implements the dirty-bit handling that the parent calls into through
 * invalidateAll, onFieldChange and executeBindings.
 */
public class HomePage1BindingImpl extends HomePage1Binding  {

    /**
     * Null because the layout has no included sub-layouts that need their own bindings, so
     * mapBindings only fills plain views.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots in the bindings array for views that are found by id rather than by a
     * binding tag. It is filled once in the static block.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 0 to 17 hold the tagged views, so the three id-located views take the next free
        // slots: 18, 19 and 20. The array size of 21 passed to mapBindings must cover the highest
        // slot.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.foreground_view, 18);
        sViewsWithIds.put(R.id.bottom_holder, 19);
        sViewsWithIds.put(R.id.home_ad_pager, 20);
    }
    /**
     * Slot 12 of the bindings array, held here because the parent constructor takes no argument
     * for it. It is the only target of bindCurtainAnimation.
     */
    @NonNull
    private final com.lanvelor.mobiletour.home.ui.widget.SpringCurtainView mboundView12;

    /**
     * mapBindings walks the view tree under root and fills a 21-element array, indexed 0 to 20,
     * with every tagged view and every view listed in sViewsWithIds. That array is then handed to
     * the private constructor.
     */
    public HomePage1BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    /**
     * Unpacks the bindings array into the typed fields of the parent. The casts must match the
     * view types actually inflated at each slot; a mismatch fails with ClassCastException here.
     */
    private HomePage1BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 16 is the number of observable slots the parent reserves for listeners. It matches
        // cases 0 to 15 in onFieldChange and the first argument of each updateRegistration call
        // below.
        super(bindingComponent, root, 16
            , (android.view.View) bindings[19]
            , (com.lanvelor.mobiletour.base.foundation.widget.ui.CenterWithDrawableTopTextView) bindings[2]
            , (com.lanvelor.mobiletour.base.foundation.widget.ui.CenterWithDrawableTopTextView) bindings[11]
            , (com.lanvelor.mobiletour.base.foundation.widget.ui.CenterWithDrawableTopTextView) bindings[3]
            , (com.lanvelor.mobiletour.base.foundation.widget.ui.CenterWithDrawableTopTextView) bindings[4]
            , (com.lanvelor.mobiletour.base.foundation.widget.ui.CenterWithDrawableTopTextView) bindings[5]
            , (com.lanvelor.mobiletour.base.foundation.widget.ui.CenterWithDrawableTopTextView) bindings[6]
            , (com.lanvelor.mobiletour.base.foundation.widget.ui.CenterWithDrawableTopTextView) bindings[7]
            , (com.lanvelor.mobiletour.base.foundation.widget.ui.CenterWithDrawableTopTextView) bindings[8]
            , (com.lanvelor.mobiletour.base.foundation.widget.ui.CenterWithDrawableTopTextView) bindings[9]
            , (com.lanvelor.mobiletour.base.foundation.widget.ui.CenterWithDrawableTopTextView) bindings[10]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[18]
            , (androidx.viewpager2.widget.ViewPager2) bindings[20]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (tv.danmaku.ijk.media.example.widget.media.player.AnimatorPlayerView) bindings[1]
            , (android.widget.ImageView) bindings[14]
            , (com.lanvelor.mobiletour.base.foundation.widget.ui.ShapedTextView) bindings[15]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[16]
            );
        // Once mapBindings has located the tagged views, their tags are cleared so the tag slot is
        // free for other use. The three views found by id (slots 18 to 20) carried no binding tag,
        // so they are not cleared.
        this.categoryEntry1.setTag(null);
        this.categoryEntry2.setTag(null);
        this.categoryEntry3.setTag(null);
        this.categoryEntry4.setTag(null);
        this.categoryEntry5.setTag(null);
        this.categoryEntry6.setTag(null);
        this.categoryEntry7.setTag(null);
        this.categoryEntry8.setTag(null);
        this.categoryEntry9.setTag(null);
        this.categoryEntry10.setTag(null);
        this.topImage.setTag(null);
        this.videoHolder.setTag(null);
        this.videoPlayer.setTag(null);
        // Slot 12 is assigned here rather than in super() because only this class declares the
        // field.
        this.mboundView12 = (com.lanvelor.mobiletour.home.ui.widget.SpringCurtainView) bindings[12];
        this.mboundView12.setTag(null);
        this.floatImage.setTag(null);
        this.promoText.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        // Links the root view to this binding object, so code that later has only the view can get
        // back to the binding.
        setRootTag(root);
        // Schedules the first binding pass. Without this call, no view would show a value until
        // some property changed.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The mask is written under the same monitor that executeBindings uses to take it, so a
        // bit set on another thread cannot be lost between the read and the reset.
        synchronized(this) {
                // Overwrites the mask with bit 17 alone rather than OR-ing it in. This is enough
                // because every property mask in executeBindings includes 0x20000, so the next
                // pass re-reads and rewrites everything. It also replaces the all-ones starting
                // value of mDirtyFlags during construction.
                mDirtyFlags = 0x20000L;
        }
        // Posts the rebind instead of binding at once, so several changes in a row collapse into a
        // single executeBindings pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any nonzero bit means some property or the view model changed since the last pass, so a
        // bind is still owed. Bits are cleared only at the start of executeBindings.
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
        // 4 is the variable id this layout uses for its view model, the same id passed to
        // notifyPropertyChanged in setViewModel. Any other id returns false so the caller can tell
        // this binding ignored the value.
        if (4 == variableId) {
            setViewModel((com.lanvelor.mobiletour.home.ui.homeFirstPage.HomeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.lanvelor.mobiletour.home.ui.homeFirstPage.HomeViewModel ViewModel) {
        // The field is stored before the dirty bit is set. Because of this order, the pass that
        // the bit triggers already sees the new model.
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 16 (0x10000) is part of every property mask. A new model, even null, therefore
            // makes the next pass re-read every observable from it and re-register or drop each
            // listener.
            mDirtyFlags |= 0x10000L;
        }
        // Tells observers of this binding object, not the views, that the view model property
        // changed.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateRegistration when the listener was
        // attached. Each case casts the sender back to the observable type registered in that
        // slot. An unknown slot returns false, which means no rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onLabelTextChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onCountChanged((androidx.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onNavItem3Changed((androidx.databinding.ObservableField<com.lanvelor.mobiletour.base.foundation.bean.HomeNavigation>) object, fieldId);
            case 3 :
                return onNavItem1Changed((androidx.databinding.ObservableField<com.lanvelor.mobiletour.base.foundation.bean.HomeNavigation>) object, fieldId);
            case 4 :
                return onNavItem8Changed((androidx.databinding.ObservableField<com.lanvelor.mobiletour.base.foundation.bean.HomeNavigation>) object, fieldId);
            case 5 :
                return onAlphaChanged((androidx.databinding.ObservableFloat) object, fieldId);
            case 6 :
                return onEnabledChanged((androidx.databinding.ObservableBoolean) object, fieldId);
            case 7 :
                return onNavItem6Changed((androidx.databinding.ObservableField<com.lanvelor.mobiletour.base.foundation.bean.HomeNavigation>) object, fieldId);
            case 8 :
                return onNavItem2Changed((androidx.databinding.ObservableField<com.lanvelor.mobiletour.base.foundation.bean.HomeNavigation>) object, fieldId);
            case 9 :
                return onNavItem4Changed((androidx.databinding.ObservableField<com.lanvelor.mobiletour.base.foundation.bean.HomeNavigation>) object, fieldId);
            case 10 :
                return onNavItem0Changed((androidx.databinding.ObservableField<com.lanvelor.mobiletour.base.foundation.bean.HomeNavigation>) object, fieldId);
            case 11 :
                return onBeanChanged((androidx.databinding.ObservableField<com.lanvelor.mobiletour.base.foundation.bean.HomeBean>) object, fieldId);
            case 12 :
                return onNavItem9Changed((androidx.databinding.ObservableField<com.lanvelor.mobiletour.base.foundation.bean.HomeNavigation>) object, fieldId);
            case 13 :
                return onTitleChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 14 :
                return onNavItem7Changed((androidx.databinding.ObservableField<com.lanvelor.mobiletour.base.foundation.bean.HomeNavigation>) object, fieldId);
            case 15 :
                return onNavItem5Changed((androidx.databinding.ObservableField<com.lanvelor.mobiletour.base.foundation.bean.HomeNavigation>) object, fieldId);
        }
        return false;
    }
    /**
     * Every onXChanged handler follows this pattern. It reacts only to BR._all, the id these
     * ObservableField, ObservableInt, ObservableFloat and ObservableBoolean senders report when
     * their value is replaced. It then ORs in the bit of its slot and returns true so the parent
     * requests a rebind. Any other fieldId returns false and changes nothing.
     */
    private boolean onLabelTextChanged(androidx.databinding.ObservableField<java.lang.String> ViewModelLabelText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Bit 0 (0x1) belongs to slot 0, the string read from getSlogan. It feeds only
                    // subtitleText.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1, bit 0x2, holds the int from getSelectedIndex, which drives bindVideoState.
     */
    private boolean onCountChanged(androidx.databinding.ObservableInt ViewModelCount, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onNavItem3Changed(androidx.databinding.ObservableField<com.lanvelor.mobiletour.base.foundation.bean.HomeNavigation> ViewModelNavItem3, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onNavItem1Changed(androidx.databinding.ObservableField<com.lanvelor.mobiletour.base.foundation.bean.HomeNavigation> ViewModelNavItem1, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onNavItem8Changed(androidx.databinding.ObservableField<com.lanvelor.mobiletour.base.foundation.bean.HomeNavigation> ViewModelNavItem8, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 5, bit 0x20, holds the curtain progress float that sets the alpha of five views.
     */
    private boolean onAlphaChanged(androidx.databinding.ObservableFloat ViewModelAlpha, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 6, bit 0x40, holds the boolean from getExpanded that drives the curtain animation.
     */
    private boolean onEnabledChanged(androidx.databinding.ObservableBoolean ViewModelEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onNavItem6Changed(androidx.databinding.ObservableField<com.lanvelor.mobiletour.base.foundation.bean.HomeNavigation> ViewModelNavItem6, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onNavItem2Changed(androidx.databinding.ObservableField<com.lanvelor.mobiletour.base.foundation.bean.HomeNavigation> ViewModelNavItem2, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onNavItem4Changed(androidx.databinding.ObservableField<com.lanvelor.mobiletour.base.foundation.bean.HomeNavigation> ViewModelNavItem4, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onNavItem0Changed(androidx.databinding.ObservableField<com.lanvelor.mobiletour.base.foundation.bean.HomeNavigation> ViewModelNavItem0, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 11, bit 0x800, holds the search bean that supplies the text and link of promoText.
     */
    private boolean onBeanChanged(androidx.databinding.ObservableField<com.lanvelor.mobiletour.base.foundation.bean.HomeBean> ViewModelBean, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onNavItem9Changed(androidx.databinding.ObservableField<com.lanvelor.mobiletour.base.foundation.bean.HomeNavigation> ViewModelNavItem9, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 13, bit 0x2000, holds the string from getWelcomeText shown in titleText.
     */
    private boolean onTitleChanged(androidx.databinding.ObservableField<java.lang.String> ViewModelTitle, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    private boolean onNavItem7Changed(androidx.databinding.ObservableField<com.lanvelor.mobiletour.base.foundation.bean.HomeNavigation> ViewModelNavItem7, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    private boolean onNavItem5Changed(androidx.databinding.ObservableField<com.lanvelor.mobiletour.base.foundation.bean.HomeNavigation> ViewModelNavItem5, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The mask is copied and zeroed in one locked step. Any change that arrives while this
        // pass runs sets fresh bits and schedules another pass instead of being wiped out at the
        // end of this one.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // A local copy keeps the whole pass working on one model even if setViewModel swaps the
        // field meanwhile.
        com.lanvelor.mobiletour.home.ui.homeFirstPage.HomeViewModel viewModel = this.viewModel;
        // These defaults (null, 0, 0.0f, false) are what reach the views when the model, an
        // observable or a bean is null.
        java.lang.String viewModelLabelTextGet = null;
        int viewModelCountGet = 0;
        float viewModelAlphaGet = 0.0f;
        boolean viewModelEnabledGet = false;
        java.lang.String viewModelTitleGet = null;
        com.lanvelor.mobiletour.base.foundation.bean.HomeBean viewModelBeanGet = null;
        java.lang.String viewModelBeanPromptName = null;
        java.util.List<androidx.databinding.ObservableField<com.lanvelor.mobiletour.base.foundation.bean.HomeNavigation>> viewModelNavigationItems = null;
        com.lanvelor.mobiletour.base.foundation.bean.HomeNavigation viewModelNavItem0Get = null;
        com.lanvelor.mobiletour.base.foundation.bean.HomeNavigation viewModelNavItem1Get = null;
        com.lanvelor.mobiletour.base.foundation.bean.HomeNavigation viewModelNavItem2Get = null;
        com.lanvelor.mobiletour.base.foundation.bean.HomeNavigation viewModelNavItem3Get = null;
        com.lanvelor.mobiletour.base.foundation.bean.HomeNavigation viewModelNavItem4Get = null;
        com.lanvelor.mobiletour.base.foundation.bean.HomeNavigation viewModelNavItem5Get = null;
        com.lanvelor.mobiletour.base.foundation.bean.HomeNavigation viewModelNavItem6Get = null;
        com.lanvelor.mobiletour.base.foundation.bean.HomeNavigation viewModelNavItem7Get = null;
        com.lanvelor.mobiletour.base.foundation.bean.HomeNavigation viewModelNavItem8Get = null;
        com.lanvelor.mobiletour.base.foundation.bean.HomeNavigation viewModelNavItem9Get = null;
        java.lang.String viewModelNavItem0Title = null;
        java.lang.String viewModelNavItem1Title = null;
        java.lang.String viewModelNavItem2Title = null;
        java.lang.String viewModelNavItem3Title = null;
        java.lang.String viewModelNavItem4Title = null;
        java.lang.String viewModelNavItem5Title = null;
        java.lang.String viewModelNavItem6Title = null;
        java.lang.String viewModelNavItem7Title = null;
        java.lang.String viewModelNavItem8Title = null;
        java.lang.String viewModelNavItem9Title = null;

        // 0x3ffff covers bits 0 to 17, so this block is skipped only when nothing at all is
        // pending.
        if ((dirtyFlags & 0x3ffffL) != 0) {

            // 0x30001 combines bit 0 with bits 16 and 17. For example, after setViewModel the mask
            // is 0x10000, and 0x10000 & 0x30001 = 0x10000, which is nonzero, so this value is
            // re-read even though the observable itself did not fire.
            if ((dirtyFlags & 0x30001L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> viewModelLabelText = null;
                if (viewModel != null) {
                    // read viewModel.labelText
                    viewModelLabelText = viewModel.getSlogan();
                }
                // Moves the slot 0 listener onto whatever observable was just returned, and
                // removes it when that is null. It runs even for null, so an observable from a
                // replaced model stops triggering this binding.
                updateRegistration(0, viewModelLabelText);

                if (viewModelLabelText != null) {
                    // read viewModel.labelText.get()
                    viewModelLabelTextGet = viewModelLabelText.get();
                }
            }
            // Same pattern for slot 1. The int comes from getSelectedIndex, and it stays 0 when
            // the model or observable is missing.
            if ((dirtyFlags & 0x30002L) != 0) {
                androidx.databinding.ObservableInt viewModelCount = null;
                if (viewModel != null) {
                    // read viewModel.count
                    viewModelCount = viewModel.getSelectedIndex();
                }
                updateRegistration(1, viewModelCount);

                if (viewModelCount != null) {
                    // read viewModel.count.get()
                    viewModelCountGet = viewModelCount.get();
                }
            }
            // The float from getCurtainProgress stays 0.0f when either the model or the observable
            // is null.
            if ((dirtyFlags & 0x30020L) != 0) {
                androidx.databinding.ObservableFloat viewModelAlpha = null;
                if (viewModel != null) {
                    // read viewModel.alpha
                    viewModelAlpha = viewModel.getCurtainProgress();
                }
                updateRegistration(5, viewModelAlpha);

                if (viewModelAlpha != null) {
                    // read viewModel.alpha.get()
                    viewModelAlphaGet = viewModelAlpha.get();
                }
            }
            // The boolean from getExpanded stays false when either the model or the observable is
            // null.
            if ((dirtyFlags & 0x30040L) != 0) {
                androidx.databinding.ObservableBoolean viewModelEnabled = null;
                if (viewModel != null) {
                    // read viewModel.enabled
                    viewModelEnabled = viewModel.getExpanded();
                }
                updateRegistration(6, viewModelEnabled);

                if (viewModelEnabled != null) {
                    // read viewModel.enabled.get()
                    viewModelEnabledGet = viewModelEnabled.get();
                }
            }
            // 0x3d79c is 0x30000 plus 0xd79c. 0xd79c sets bits 2, 3, 4, 7, 8, 9, 10, 12, 14 and
            // 15, the ten navigation slots, so the list is fetched when any one item changes or on
            // a full refresh.
            if ((dirtyFlags & 0x3d79cL) != 0) {
                // The list is read once and shared by the ten sub-blocks below. Each sub-block
                // then reads only its own index.
                if (viewModel != null) {
                    // read viewModel.navigationItems
                    viewModelNavigationItems = viewModel.getNavigationItems();
                }

                // Each sub-block ties one list index to one listener slot and one bit. Index 3
                // uses slot 2 and bit 0x4, index 1 uses slot 3 and bit 0x8, and so on, following
                // the flag mapping at the end of the class.
                if ((dirtyFlags & 0x30004L) != 0) {
                    androidx.databinding.ObservableField<com.lanvelor.mobiletour.base.foundation.bean.HomeNavigation> viewModelNavItem3 = null;
                    // When the list is non-null, every index whose bit is set is read. A full pass
                    // reads indexes 0 to 9, so a shorter list makes List.get throw
                    // IndexOutOfBoundsException. A null entry clears that slot's listener and
                    // leaves its title null.
                    if(viewModelNavigationItems != null) {
                        // read viewModel.navigationItems.get(3)
                        viewModelNavItem3 = viewModelNavigationItems.get(3);
                    }
                    updateRegistration(2, viewModelNavItem3);

                    if(viewModelNavItem3 != null) {
                        // read viewModel.navigationItems.get(3).get()
                        viewModelNavItem3Get = viewModelNavItem3.get();
                    }
                    // The title is read only when the item holds a value; an empty ObservableField
                    // gives a null title and a null navigation object.
                    if(viewModelNavItem3Get != null) {
                        // read viewModel.navigationItems.get(3).get().title
                        viewModelNavItem3Title = viewModelNavItem3Get.getTitle();
                    }
                }
                if ((dirtyFlags & 0x30008L) != 0) {
                    androidx.databinding.ObservableField<com.lanvelor.mobiletour.base.foundation.bean.HomeNavigation> viewModelNavItem1 = null;
                    if(viewModelNavigationItems != null) {
                        // read viewModel.navigationItems.get(1)
                        viewModelNavItem1 = viewModelNavigationItems.get(1);
                    }
                    updateRegistration(3, viewModelNavItem1);

                    if(viewModelNavItem1 != null) {
                        // read viewModel.navigationItems.get(1).get()
                        viewModelNavItem1Get = viewModelNavItem1.get();
                    }
                    if(viewModelNavItem1Get != null) {
                        // read viewModel.navigationItems.get(1).get().title
                        viewModelNavItem1Title = viewModelNavItem1Get.getTitle();
                    }
                }
                if ((dirtyFlags & 0x30010L) != 0) {
                    androidx.databinding.ObservableField<com.lanvelor.mobiletour.base.foundation.bean.HomeNavigation> viewModelNavItem8 = null;
                    if(viewModelNavigationItems != null) {
                        // read viewModel.navigationItems.get(8)
                        viewModelNavItem8 = viewModelNavigationItems.get(8);
                    }
                    updateRegistration(4, viewModelNavItem8);

                    if(viewModelNavItem8 != null) {
                        // read viewModel.navigationItems.get(8).get()
                        viewModelNavItem8Get = viewModelNavItem8.get();
                    }
                    if(viewModelNavItem8Get != null) {
                        // read viewModel.navigationItems.get(8).get().title
                        viewModelNavItem8Title = viewModelNavItem8Get.getTitle();
                    }
                }
                if ((dirtyFlags & 0x30080L) != 0) {
                    androidx.databinding.ObservableField<com.lanvelor.mobiletour.base.foundation.bean.HomeNavigation> viewModelNavItem6 = null;
                    if(viewModelNavigationItems != null) {
                        // read viewModel.navigationItems.get(6)
                        viewModelNavItem6 = viewModelNavigationItems.get(6);
                    }
                    updateRegistration(7, viewModelNavItem6);

                    if(viewModelNavItem6 != null) {
                        // read viewModel.navigationItems.get(6).get()
                        viewModelNavItem6Get = viewModelNavItem6.get();
                    }
                    if(viewModelNavItem6Get != null) {
                        // read viewModel.navigationItems.get(6).get().title
                        viewModelNavItem6Title = viewModelNavItem6Get.getTitle();
                    }
                }
                if ((dirtyFlags & 0x30100L) != 0) {
                    androidx.databinding.ObservableField<com.lanvelor.mobiletour.base.foundation.bean.HomeNavigation> viewModelNavItem2 = null;
                    if(viewModelNavigationItems != null) {
                        // read viewModel.navigationItems.get(2)
                        viewModelNavItem2 = viewModelNavigationItems.get(2);
                    }
                    updateRegistration(8, viewModelNavItem2);

                    if(viewModelNavItem2 != null) {
                        // read viewModel.navigationItems.get(2).get()
                        viewModelNavItem2Get = viewModelNavItem2.get();
                    }
                    if(viewModelNavItem2Get != null) {
                        // read viewModel.navigationItems.get(2).get().title
                        viewModelNavItem2Title = viewModelNavItem2Get.getTitle();
                    }
                }
                if ((dirtyFlags & 0x30200L) != 0) {
                    androidx.databinding.ObservableField<com.lanvelor.mobiletour.base.foundation.bean.HomeNavigation> viewModelNavItem4 = null;
                    if(viewModelNavigationItems != null) {
                        // read viewModel.navigationItems.get(4)
                        viewModelNavItem4 = viewModelNavigationItems.get(4);
                    }
                    updateRegistration(9, viewModelNavItem4);

                    if(viewModelNavItem4 != null) {
                        // read viewModel.navigationItems.get(4).get()
                        viewModelNavItem4Get = viewModelNavItem4.get();
                    }
                    if(viewModelNavItem4Get != null) {
                        // read viewModel.navigationItems.get(4).get().title
                        viewModelNavItem4Title = viewModelNavItem4Get.getTitle();
                    }
                }
                // Index 0 maps to slot 10 and bit 0x400. Its values feed categoryEntry1.
                if ((dirtyFlags & 0x30400L) != 0) {
                    androidx.databinding.ObservableField<com.lanvelor.mobiletour.base.foundation.bean.HomeNavigation> viewModelNavItem0 = null;
                    if(viewModelNavigationItems != null) {
                        // read viewModel.navigationItems.get(0)
                        viewModelNavItem0 = viewModelNavigationItems.get(0);
                    }
                    updateRegistration(10, viewModelNavItem0);

                    if(viewModelNavItem0 != null) {
                        // read viewModel.navigationItems.get(0).get()
                        viewModelNavItem0Get = viewModelNavItem0.get();
                    }
                    if(viewModelNavItem0Get != null) {
                        // read viewModel.navigationItems.get(0).get().title
                        viewModelNavItem0Title = viewModelNavItem0Get.getTitle();
                    }
                }
                // Index 9 uses slot 12 and bit 0x1000. Slot numbers do not follow list order, so
                // any change here must keep the slot, the mask and onFieldChange case 12 in step.
                if ((dirtyFlags & 0x31000L) != 0) {
                    androidx.databinding.ObservableField<com.lanvelor.mobiletour.base.foundation.bean.HomeNavigation> viewModelNavItem9 = null;
                    if(viewModelNavigationItems != null) {
                        // read viewModel.navigationItems.get(9)
                        viewModelNavItem9 = viewModelNavigationItems.get(9);
                    }
                    updateRegistration(12, viewModelNavItem9);

                    if(viewModelNavItem9 != null) {
                        // read viewModel.navigationItems.get(9).get()
                        viewModelNavItem9Get = viewModelNavItem9.get();
                    }
                    if(viewModelNavItem9Get != null) {
                        // read viewModel.navigationItems.get(9).get().title
                        viewModelNavItem9Title = viewModelNavItem9Get.getTitle();
                    }
                }
                if ((dirtyFlags & 0x34000L) != 0) {
                    androidx.databinding.ObservableField<com.lanvelor.mobiletour.base.foundation.bean.HomeNavigation> viewModelNavItem7 = null;
                    if(viewModelNavigationItems != null) {
                        // read viewModel.navigationItems.get(7)
                        viewModelNavItem7 = viewModelNavigationItems.get(7);
                    }
                    updateRegistration(14, viewModelNavItem7);

                    if(viewModelNavItem7 != null) {
                        // read viewModel.navigationItems.get(7).get()
                        viewModelNavItem7Get = viewModelNavItem7.get();
                    }
                    if(viewModelNavItem7Get != null) {
                        // read viewModel.navigationItems.get(7).get().title
                        viewModelNavItem7Title = viewModelNavItem7Get.getTitle();
                    }
                }
                if ((dirtyFlags & 0x38000L) != 0) {
                    androidx.databinding.ObservableField<com.lanvelor.mobiletour.base.foundation.bean.HomeNavigation> viewModelNavItem5 = null;
                    if(viewModelNavigationItems != null) {
                        // read viewModel.navigationItems.get(5)
                        viewModelNavItem5 = viewModelNavigationItems.get(5);
                    }
                    updateRegistration(15, viewModelNavItem5);

                    if(viewModelNavItem5 != null) {
                        // read viewModel.navigationItems.get(5).get()
                        viewModelNavItem5Get = viewModelNavItem5.get();
                    }
                    if(viewModelNavItem5Get != null) {
                        // read viewModel.navigationItems.get(5).get().title
                        viewModelNavItem5Title = viewModelNavItem5Get.getTitle();
                    }
                }
            }
            // 0x30800 re-reads the search bean from getSearchBean and, when the bean is present,
            // takes its prompt name. A missing bean leaves both the bean and the text null.
            if ((dirtyFlags & 0x30800L) != 0) {
                androidx.databinding.ObservableField<com.lanvelor.mobiletour.base.foundation.bean.HomeBean> viewModelBean = null;
                if (viewModel != null) {
                    // read viewModel.bean
                    viewModelBean = viewModel.getSearchBean();
                }
                updateRegistration(11, viewModelBean);

                if (viewModelBean != null) {
                    // read viewModel.bean.get()
                    viewModelBeanGet = viewModelBean.get();
                }
                if (viewModelBeanGet != null) {
                    // read viewModel.bean.get().promptName
                    viewModelBeanPromptName = viewModelBeanGet.getPromptName();
                }
            }
            // 0x32000 re-reads the string from getWelcomeText and registers slot 13 on its
            // observable.
            if ((dirtyFlags & 0x32000L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> viewModelTitle = null;
                if (viewModel != null) {
                    // read viewModel.title
                    viewModelTitle = viewModel.getWelcomeText();
                }
                updateRegistration(13, viewModelTitle);

                if (viewModelTitle != null) {
                    // read viewModel.title.get()
                    viewModelTitleGet = viewModelTitle.get();
                }
            }
        }
        // Views are written in a separate phase that uses the same masks as the reads above. A
        // view is touched only when its inputs were just re-read; otherwise the still-default
        // locals would blank it.
        if ((dirtyFlags & 0x30400L) != 0) {
            // categoryEntry1 takes both its text and its link target from navigation item 0.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.categoryEntry1, viewModelNavItem0Title);
            HomeBindingAdapters.bindNavLink(this.categoryEntry1, viewModelNavItem0Get);
        }
        // categoryEntry2 shows item 9. Entries 3 to 10 then show items 1 to 8 in order, so item 9
        // comes second on screen.
        if ((dirtyFlags & 0x31000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.categoryEntry2, viewModelNavItem9Title);
            HomeBindingAdapters.bindNavLink(this.categoryEntry2, viewModelNavItem9Get);
        }
        if ((dirtyFlags & 0x30008L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.categoryEntry3, viewModelNavItem1Title);
            HomeBindingAdapters.bindNavLink(this.categoryEntry3, viewModelNavItem1Get);
        }
        if ((dirtyFlags & 0x30100L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.categoryEntry4, viewModelNavItem2Title);
            HomeBindingAdapters.bindNavLink(this.categoryEntry4, viewModelNavItem2Get);
        }
        if ((dirtyFlags & 0x30004L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.categoryEntry5, viewModelNavItem3Title);
            HomeBindingAdapters.bindNavLink(this.categoryEntry5, viewModelNavItem3Get);
        }
        if ((dirtyFlags & 0x30200L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.categoryEntry6, viewModelNavItem4Title);
            HomeBindingAdapters.bindNavLink(this.categoryEntry6, viewModelNavItem4Get);
        }
        if ((dirtyFlags & 0x38000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.categoryEntry7, viewModelNavItem5Title);
            HomeBindingAdapters.bindNavLink(this.categoryEntry7, viewModelNavItem5Get);
        }
        if ((dirtyFlags & 0x30080L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.categoryEntry8, viewModelNavItem6Title);
            HomeBindingAdapters.bindNavLink(this.categoryEntry8, viewModelNavItem6Get);
        }
        if ((dirtyFlags & 0x34000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.categoryEntry9, viewModelNavItem7Title);
            HomeBindingAdapters.bindNavLink(this.categoryEntry9, viewModelNavItem7Get);
        }
        if ((dirtyFlags & 0x30010L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.categoryEntry10, viewModelNavItem8Title);
            HomeBindingAdapters.bindNavLink(this.categoryEntry10, viewModelNavItem8Get);
        }
        // A single progress value goes to five views at once, so all of them follow the curtain
        // together. A missing model sends 0.0f to each.
        if ((dirtyFlags & 0x30020L) != 0) {
            HomeBindingAdapters.bindCurtainAlpha(this.topImage, viewModelAlphaGet);
            HomeBindingAdapters.bindCurtainAlpha(this.floatImage, viewModelAlphaGet);
            HomeBindingAdapters.bindCurtainAlpha(this.promoText, viewModelAlphaGet);
            HomeBindingAdapters.bindCurtainAlpha(this.titleText, viewModelAlphaGet);
            HomeBindingAdapters.bindCurtainAlpha(this.subtitleText, viewModelAlphaGet);
        }
        if ((dirtyFlags & 0x30002L) != 0) {
            // The video player receives the int from getSelectedIndex, or 0 when none is
            // available.
            HomeBindingAdapters.bindVideoState(this.videoPlayer, viewModelCountGet);
        }
        if ((dirtyFlags & 0x30040L) != 0) {
            // The curtain view receives the expanded flag and also the model itself, which may be
            // null after setViewModel(null).
            HomeBindingAdapters.bindCurtainAnimation(this.mboundView12, viewModelEnabledGet, viewModel);
        }
        // promoText is written by two blocks: the alpha block above and this one, which sets its
        // text and link from the search bean. A null bean sends a null text and a null bean to the
        // adapters.
        if ((dirtyFlags & 0x30800L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.promoText, viewModelBeanPromptName);
            HomeBindingAdapters.bindSearchLink(this.promoText, viewModelBeanGet);
        }
        // titleText gets both the curtain alpha and this welcome string. The two come from
        // separate bits, so either can change without the other.
        if ((dirtyFlags & 0x32000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, viewModelTitleGet);
        }
        // subtitleText shows the string read from getSlogan, and null when it is missing.
        if ((dirtyFlags & 0x30001L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, viewModelLabelTextGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.labelText
        flag 1 (0x2L): viewModel.count
        flag 2 (0x4L): viewModel.navigationItems.get(3)
        flag 3 (0x8L): viewModel.navigationItems.get(1)
        flag 4 (0x10L): viewModel.navigationItems.get(8)
        flag 5 (0x20L): viewModel.alpha
        flag 6 (0x40L): viewModel.enabled
        flag 7 (0x80L): viewModel.navigationItems.get(6)
        flag 8 (0x100L): viewModel.navigationItems.get(2)
        flag 9 (0x200L): viewModel.navigationItems.get(4)
        flag 10 (0x400L): viewModel.navigationItems.get(0)
        flag 11 (0x800L): viewModel.bean
        flag 12 (0x1000L): viewModel.navigationItems.get(9)
        flag 13 (0x2000L): viewModel.title
        flag 14 (0x4000L): viewModel.navigationItems.get(7)
        flag 15 (0x8000L): viewModel.navigationItems.get(5)
        flag 16 (0x10000L): viewModel
        flag 17 (0x20000L): null
    flag mapping end*/
}
