/*
 * Wraps another View, N, and optionally an inner a_2 component, P, in an abstract RelativeLayout.
 * Most a_2 callbacks are forwarded to P only when it exists and is not this object. When a c
 * wrapper holds a d component, or a d wrapper holds a c component, the constructor mirrors the
 * inner view vertically for spinner style b.e. For those same pairings, the state callback
 * converts footer states to header states or header states to footer states. getSpinnerStyle
 * resolves a style and caches it in O, trying O, then P, then the wrapped view's layout params and
 * height, and finally the default b.a.
 */
package com.scwang.smart.refresh.layout.c;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.kernel.c;
import com.scwang.smart.refresh.layout.kernel.d;
import com.scwang.smart.refresh.layout.kernel.e;
import com.scwang.smart.refresh.layout.kernel.f;
import com.scwang.smart.refresh.layout.constant.RefreshState;

/**
 * 组件包装类
 * 继承自RelativeLayout
 */
public abstract class b extends RelativeLayout implements com.scwang.smart.refresh.layout.a.a_2 {

    /**
     * When this is null, getView returns the wrapper itself; the Context-based constructor leaves
     * it null.
     */
    protected View N;
    /**
     * Caches the resolved spinner style, so later layout-param changes on N are not re-read once a
     * value is stored.
     */
    protected com.scwang.smart.refresh.layout.constant.b O;
    /**
     * The P != this checks used throughout keep a component that wraps itself from forwarding
     * calls to itself forever.
     */
    protected com.scwang.smart.refresh.layout.a.a_2 P;

    /**
     * 构造器
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    protected b(Context context, AttributeSet attrs, int defStyleAttr) {
        // Leaves N and P null, so getView returns this and the forwarding methods do nothing or
        // return their defaults.
        super(context, attrs, defStyleAttr);
    }

    /**
     * 构造器
     *
     * @param wrapperView 包装类的View
     */
    protected b(@NonNull View wrapperView) {
        // The wrapped view serves as the inner component only if it already implements a_2;
        // otherwise P stays null.
        this(wrapperView, wrapperView instanceof com.scwang.smart.refresh.layout.a.a_2 ? (com.scwang.smart.refresh.layout.a.a_2) wrapperView : null);
    }

    /**
     * 构造器
     *
     * @param wrapperView 包装类的View
     * @param wrapperInternal 包装类的内部组件
     */
    protected b(@NonNull View wrapperView, @Nullable com.scwang.smart.refresh.layout.a.a_2 wrapperInternal) {
        super(wrapperView.getContext(), null, 0);
        this.N = wrapperView;
        this.P = wrapperInternal;

        // The mirroring is applied once, here. It needs P's spinner style to be b.e at
        // construction time, and a later style change does not undo or apply it.
        if (this instanceof c
                && P instanceof d
                && P.getSpinnerStyle() == com.scwang.smart.refresh.layout.constant.b.e) {
            wrapperInternal.getView().setScaleY(-1);//反转
        } else if (this instanceof d
                && P instanceof c
                && P.getSpinnerStyle() == com.scwang.smart.refresh.layout.constant.b.e) {
            wrapperInternal.getView().setScaleY(-1);//反转
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (super.equals(obj)) {
            return true;
        } else if (obj instanceof com.scwang.smart.refresh.layout.a.a_2) {
            // Two components are equal when they expose the same underlying view, so a wrapper
            // equals the component it wraps.
            return this.getView() == ((com.scwang.smart.refresh.layout.a.a_2) obj).getView();
        }
        return false;
    }

    @NonNull
    @Override
    public View getView() {
        return N == null ? this : N;
    }

    @Override
    public int a(@NonNull f kernel, boolean success) {
        // Returns 0 when there is no distinct inner component.
        if (P != null && P != this) {
            return P.a(kernel, success);
        }
        return 0;
    }

    @SuppressLint("RestrictedApi")
    public boolean a(boolean noMoreData) {
        // Only a P that is a c answers; a null P or any other type gives false, because instanceof
        // is false for null.
        return (P instanceof c) && ((c) P).a(noMoreData);
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {
        if (P != null && P != this) {
            P.setPrimaryColors(colors);
        }
    }

    @NonNull
    @Override
    public com.scwang.smart.refresh.layout.constant.b getSpinnerStyle() {

        if (O != null) {
            return O;
        }

        // P's answer is not stored in O, so P is asked again on each call.
        if (P != null && P != this) {
            return P.getSpinnerStyle();
        }

        if (N != null) {
            final ViewGroup.LayoutParams lp = N.getLayoutParams();
            if (lp instanceof SmartRefreshLayout.LayoutParams) {
                // A style set in SmartRefreshLayout.LayoutParams field b_3 wins over the
                // height-based guess below.
                O = ((SmartRefreshLayout.LayoutParams) lp).b_3;
                if (O != null) {
                    return O;
                }
            }
            if (lp != null) {
                // A height of 0 or MATCH_PARENT selects the first style in b.f whose i flag is
                // set; if none has it, control falls through to the default.
                if (lp.height == 0 || lp.height == LayoutParams.MATCH_PARENT) {
                    for (com.scwang.smart.refresh.layout.constant.b style : com.scwang.smart.refresh.layout.constant.b.f) {
                        if (style.i) {
                            return O = style;
                        }
                    }
                }
            }
        }

        //返回默认值
        return O = com.scwang.smart.refresh.layout.constant.b.a;
    }

    @Override
    public void a(@NonNull e layout, int height, int maxDragHeight) {
        if (P != null && P != this) {
            P.a(layout, height, maxDragHeight);
        } else if (N != null) {
            // Without a distinct P, this wrapper registers itself with the layout using field a of
            // SmartRefreshLayout.LayoutParams; any other layout params type skips registration.
            final ViewGroup.LayoutParams lp = N.getLayoutParams();
            if (lp instanceof SmartRefreshLayout.LayoutParams) {
                SmartRefreshLayout.LayoutParams slp = (SmartRefreshLayout.LayoutParams) lp;
                layout.a(this, slp.a);
            }
        }
    }

    @Override
    public boolean a() {
        // Gives false unless a distinct P exists and itself returns true.
        return (P != null && P != this && P.a());
    }

    @Override
    public void a(float percent, int offset, int height) {
        if (P != null && P != this) {
            P.a(percent, offset, height);
        }
    }

    @Override
    public void a(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        if (P != null && P != this) {
            P.a(isDragging, percent, offset, height, maxDragHeight);
        }
    }

    @Override
    public void b(@NonNull f kernel, int height, int maxDragHeight) {
        if (P != null && P != this) {
            P.b(kernel, height, maxDragHeight);
        }
    }

    @Override
    public void a(@NonNull f kernel, int height, int maxDragHeight) {
        if (P != null && P != this) {
            P.a(kernel, height, maxDragHeight);
        }
    }

    @Override
    public void a(@NonNull f kernel, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        if (P != null && P != this) {
            // For example, a c wrapper holding a d component receives footer states and passes on
            // their header equivalents, so the inner component only ever sees header states.
            // States that are already headers pass through unchanged.
            if (this instanceof c && P instanceof d) {
                if (oldState.isFooter) {
                    oldState = oldState.toHeader();
                }
                if (newState.isFooter) {
                    newState = newState.toHeader();
                }
            } else if (this instanceof d && P instanceof c) {
                if (oldState.isHeader) {
                    oldState = oldState.toFooter();
                }
                if (newState.isHeader) {
                    newState = newState.toFooter();
                }
            }
            if (P != null) {
                P.a(kernel, oldState, newState);
            }
        }
    }

}
