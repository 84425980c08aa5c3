/*
 * A full-screen, focusable popup over a half-transparent dark backdrop that slides its rootView
 * along the Y axis when shown and slides it back before closing. Subclasses assign rootView and
 * supply the starting offset through getAnimationOffset. One ObjectAnimator on translationY plays
 * forward on show and in reverse on dismiss. The dismissing flag, true after a show and false
 * after a dismiss request, tells the end listener whether to close the window for real.
 */
package react.com.map.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.lang.reflect.Field;

public abstract class BaseAnimPopupWindow extends PopupWindow {

    protected Context context;

    /**
     * When false, the popup appears without sliding and dismiss closes it at once.
     */
    private boolean animationEnabled = true;

    /**
     * Set by animate before each run; the end listener closes the window only when it is false,
     * that is, after the reverse run.
     */
    private boolean dismissing = false;

    protected View rootView;

    private ObjectAnimator animator;

    public BaseAnimPopupWindow(Context context) {
        this.context = context;
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);

        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setBackgroundDrawable(new ColorDrawable(0x80000000));
        setFocusable(true);
        setTouchable(true);

        setLayoutInScreen();
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
    }

    /**
     * Sets PopupWindow's private mLayoutInScreen field by reflection on API 21 and above; any
     * failure is ignored and the popup keeps its default layout.
     */
    private void setLayoutInScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Field field = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                field.setAccessible(true);
                field.set(this, true);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        startShowAnimation();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        startShowAnimation();
    }

    private void startShowAnimation() {
        // Subclasses must assign rootView; without it there is nothing to animate.
        if (rootView == null) {
            return;
        }
        animate(true);
    }

    private void animate(boolean show) {
        if (!animationEnabled) {
            return;
        }
        if (animator == null) {
            // The animator is created once and reused, so the target is whichever rootView was
            // set at the first animation.
            animator = ObjectAnimator.ofFloat(rootView, "translationY", 0.0f);
            animator.setDuration(350);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!dismissing) {
                        dismissImmediately();
                    }
                }
            });
        }
        // The values are reset on each run so the current offset applies. With an offset of 800, a
        // show moves rootView from 800px down to 0, and a dismiss plays 0 back to 800 before the
        // window closes.
        animator.setFloatValues(getAnimationOffset(), 0.0f);
        // Must be set before start or reverse, because onAnimationEnd reads it when the run ends.
        dismissing = show;

        if (show) {
            animator.start();
        } else {
            animator.reverse();
        }
    }

    @Override
    public void dismiss() {
        // With no rootView, dismiss does nothing, even the plain PopupWindow dismiss.
        if (rootView == null) {
            return;
        }
        if (animationEnabled) {
            animate(false);
        } else {
            super.dismiss();
        }
    }

    public void setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
    }

    /**
     * Calls the PopupWindow dismiss directly, skipping the overridden dismiss, so closing from the
     * end listener does not start another reverse run.
     */
    private void dismissImmediately() {
        super.dismiss();
    }

    /**
     * 获取动画起始的Y轴偏移量
     *
     * @return Y轴偏移量
     */
    public abstract int getAnimationOffset();

}
