/*
 * Adds a press effect to a ratio-sized image: a press runs a short shrink animation, and a release
 * or cancel runs a grow-back animation. Animator starts are posted to the view's message queue. A
 * click registered through setOnClickListener fires only when the release animation ends: an up
 * event inside the bounds attaches a listener to the release animator, and that listener calls the
 * stored click listener and then detaches itself.
 */
package com.alsaria.android.ui.imageview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

public class ScaleImageView extends RatioImageView {

  private Animator pressAnimator;
  private Animator releaseAnimator;
  /**
   * The listener is kept here rather than passed to the base view, so clicks come only from the
   * end of the release animation.
   */
  private OnClickListener clickListener;
  
  public ScaleImageView(Context context) {
    super(context);
    initAnimators();
  }
  
  public ScaleImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAnimators();
  }
  
  public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initAnimators();
  }
  
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  private void initAnimators() {
    // X shrinks to 95% and Y to 92% over 100 ms, and the release animator runs back from exactly
    // these values.
    pressAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
        PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.95f),
        PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.92f));
    pressAnimator.setDuration(100);
    pressAnimator.setInterpolator(new LinearInterpolator());
    
    releaseAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
        PropertyValuesHolder.ofFloat("scaleX", 0.95f, 1f),
        PropertyValuesHolder.ofFloat("scaleY", 0.92f, 1f));
    releaseAnimator.setDuration(100);
    releaseAnimator.setInterpolator(new LinearInterpolator());
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent e) {
    switch (e.getAction()) {
      case MotionEvent.ACTION_DOWN:
        post(new Runnable() {
          @TargetApi(Build.VERSION_CODES.HONEYCOMB)
          @Override
          public void run() {
            // Ending the other animator first snaps it to its final values, so the two never run
            // at once.
            releaseAnimator.end();
            pressAnimator.start();
          }
        });
        break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        post(new Runnable() {
          @TargetApi(Build.VERSION_CODES.HONEYCOMB)
          @Override
          public void run() {
            pressAnimator.end();
            releaseAnimator.start();
          }
        });
        // The click is delivered once the release animation has finished
        if ((e.getAction() == MotionEvent.ACTION_UP) && (releaseAnimator.getListeners() == null)
            && e.getX() >= 0 && e.getX() < getWidth() && e.getY() >= 0 && e.getY() < getHeight()) {
          // The null-listener check allows at most one pending click listener, and the coordinates
          // must fall inside the view.
          releaseAnimator.addListener(animatorListener);
        }
        break;
    }
    // Returns true for every event, so this view keeps receiving the rest of the gesture.
    return true;
  }

  @Override
  public void setOnClickListener(OnClickListener l) {
    clickListener = l;
  }
  
  private AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
    
    @Override
    public void onAnimationEnd(Animator animator) {
      if (clickListener != null) {
        clickListener.onClick(ScaleImageView.this);
        releaseAnimator.removeListener(animatorListener);
      }
    }
    
  };
}
