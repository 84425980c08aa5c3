/*
 * Shrinks the layout slightly while it is pressed and grows it back on release, and delivers the
 * click only after that release animation has finished. Touch events start one of two prebuilt
 * AnimatorSets. A lift inside the bounds sets a flag on the listener attached to the release set.
 * That listener calls the stored OnClickListener when the animation ends. Changing a duration
 * rebuilds both sets later through post.
 */
package com.alsaria.android.ui.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

/**
 * Rebound touch effect layout. For example, the following code
 * add a slightly narrowing effect to ImageView:
 *
 * <pre>
 * &lt;com.alsaria.android.ui.layout.ReboundRelativeLayout
 * 	android:layout_width="wrap_content"
 * 	android:layout_height="wrap_content"&gt;
 *	&lt;ImageView
 * 		android:layout_width="wrap_content"
 * 		android:layout_height="wrap_content"
 * 		android:src="@drawable/ic_launcher" /&gt;
 * &lt;/com.alsaria.android.ui.layout.ReboundRelativeLayout&gt;
 * </pre>
 *
 * You can use setOnClickListener on the ReboundRelativeLayout instead of ImageView
 * to get a nice narrowing effect on click.
 *
 */
public class ReboundRelativeLayout extends RelativeLayout {

	public ReboundRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ReboundRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ReboundRelativeLayout(Context context) {
		super(context);
		init();
	}

	/**
	 * Durations in milliseconds. They are read only inside buildAnimators, so a new value has no
	 * effect until the sets are rebuilt.
	 */
	private long DURATION_NARROWING = 100;
	private long DURATION_WIDENING = 100;
	public void setNarrowingDuring(long duration){
		DURATION_NARROWING = duration;
		
		// The rebuild is queued on the view's message loop. Until it runs, touches keep using the
		// previous sets.
		post(new Runnable() {
			
			@Override
			public void run() {
				buildAnimators();				
			}});

	}

	public void setWideningDuring(long duration){
		DURATION_WIDENING = duration;
		post(new Runnable() {
			
			@Override
			public void run() {
				buildAnimators();				
			}});
	}
	/**
	 * Press animates scale from 1 to these factors, and release animates from them back to 1.
	 */
	private float NARROW_SCALE_X = 0.95f;
	private float NARROW_SCALE_Y = 0.92f;

	private AnimatorSet pressAnimator;
	private AnimatorSet releaseAnimator;
	/**
	 * One listener instance is reused by every rebuilt release set, so pendingClick survives a
	 * rebuild.
	 */
	private ClickAfterReboundListener releaseListener = new ClickAfterReboundListener();
	private View.OnClickListener clickListener;

	private void init() {
		buildAnimators();
	}

	private void buildAnimators() {
		pressAnimator = new AnimatorSet();
		pressAnimator.playTogether(ObjectAnimator.ofFloat(this, "scaleX", 1, NARROW_SCALE_X),
				ObjectAnimator.ofFloat(this, "scaleY", 1, NARROW_SCALE_Y));
		pressAnimator.setDuration(DURATION_NARROWING);
		
		releaseAnimator = new AnimatorSet();
		releaseAnimator.playTogether(ObjectAnimator.ofFloat(this, "scaleX", NARROW_SCALE_X, 1),
				ObjectAnimator.ofFloat(this, "scaleY", NARROW_SCALE_Y, 1));
		releaseAnimator.setDuration(DURATION_WIDENING);
		releaseAnimator.addListener(releaseListener);
	}

	@Override
	public void setOnClickListener(@Nullable View.OnClickListener l) {
		// A clickable view's super.onTouchEvent returns true for ACTION_DOWN, so the layout keeps
		// receiving the UP or CANCEL that starts the release.
		if (!isClickable()) {
			setClickable(true);
		}
		// The listener is kept here and not passed to super, so the click reaches it only through
		// the release animation's end callback.
		clickListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				pressAnimator.start();
				break;
			case MotionEvent.ACTION_UP:
				releaseAnimator.start();
				// Coordinates are relative to this view. With a width of 200, a lift at x = 200 or
				// x = -3 still plays the widening but queues no click.
				if (event.getX() >= 0 && event.getX() < getWidth()
						&& event.getY() >= 0 && event.getY() < getHeight()) {
					releaseListener.pendingClick = true;
				}
				break;
			// A cancelled gesture widens back without any click.
			case MotionEvent.ACTION_CANCEL:
				releaseAnimator.start();
		}
		return super.onTouchEvent(event);
	}

	private class ClickAfterReboundListener extends AnimatorListenerAdapter {

		boolean pendingClick = false;

		@Override
		public void onAnimationEnd(Animator animation) {
			// The flag is cleared after the call, so a later release that lifts outside the bounds
			// fires nothing.
			if (pendingClick && clickListener != null) {
				clickListener.onClick(ReboundRelativeLayout.this);
				pendingClick = false;
			}
		}
	}

}
