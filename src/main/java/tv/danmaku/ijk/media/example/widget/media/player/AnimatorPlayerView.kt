/*
 * Plays a slideshow of drawable resource IDs by cross-fading an overlay ImageView over a base
 * ImageView. setup shows the first frame and builds a 2 s alpha fade that waits 5 s before its
 * first run. The listener swaps images as each fade starts and, when looping and not paused,
 * reruns the fade 3 s after it ends. The lifecycle methods start, pause or resume that animator,
 * and they do nothing until setup has built it.
 */
package tv.danmaku.ijk.media.example.widget.media.player

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

class AnimatorPlayerView(
    context: Context,
    attrs: AttributeSet
) :
    BasePlayerView<IntArray>(context, attrs) {

    private val fadeView = ImageView(context)
    private val baseView = ImageView(context)
    private var frameIndex = 0
    private var animator: ObjectAnimator? = null
    private var paused = false

    init {
        fadeView.scaleType = ImageView.ScaleType.CENTER_CROP
        baseView.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(baseView)
        addView(fadeView)
    }

    override fun hasSource(): Boolean {
        return (source?.size ?: 0) > 0
    }

    override fun setup() {
        frameIndex = 0
        // initSetting calls setup only after hasSource saw at least one element, so index 0
        // exists.
        baseView.setImageResource(source!![0])
        animator = ObjectAnimator.ofFloat(fadeView, "alpha", 0f, 1f).setDuration(2000)
                .apply {
                    startDelay = 5000
                    addListener(FrameAnimationListener(this, this@AnimatorPlayerView))
                }
    }

    override fun onResume() {
        paused = false
        animator?.apply {
            when {
                isPaused -> resume()
                !isRunning -> start()
                else -> Unit
            }
        }
    }

    override fun onPause() {
        paused = true
        animator?.apply {
            when {
                isRunning -> pause()
                else -> Unit
            }
        }
    }

    override fun onDestroy() {
        paused = true
        animator?.apply {
            when {
                isRunning -> {
                    pause()
                    removeAllListeners()
                }
                else -> Unit
            }
        }
    }

    private class FrameAnimationListener(
        private val animator: ObjectAnimator,
        private val playerView: AnimatorPlayerView
    ) : AnimatorListenerAdapter() {

        // Cross-fade: the base view shows the current frame, the fading view the next one.
        override fun onAnimationStart(animation: Animator) {
            // With three frames, the first start shows 0 under 1, the next shows 1 under 2, then 2
            // under 0, because frameIndex keeps rising and the modulo wraps it.
            playerView.baseView.setImageResource(playerView.source!![playerView.frameIndex % playerView.source!!.size])
            playerView.fadeView.setImageResource(playerView.source!![++playerView.frameIndex % playerView.source!!.size])
        }

        override fun onAnimationEnd(animation: Animator) {
            // Only the first fade waits 5 s; later fades are spaced by the 3 s post below.
            animator.startDelay = 0
            if (!playerView.loopingable) {
                return
            }
            if (playerView.paused) {
                return
            }
            playerView.fadeView.postDelayed({ playerView.animator!!.start() }, 3000L)
        }
    }
}
