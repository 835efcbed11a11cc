/*
 * Shows an offline state for the sync indicator: a stroked ring that blinks a fixed number of
 * times and then sends the indicator back to idle. startAnimation sets up the animator and
 * attaches the caller's update listener. On each frame the caller passes the animated value to
 * updateAnimatedProperty, which writes it into the ring paint's alpha. When the blinking ends, a
 * one-shot listener removes itself and calls StateContext.setToIdleConfiguration. endAnimation
 * stops the blinking early.
 */
package com.cymetor.uicomponents.view.widget.syncstatusindicator

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Paint
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.core.content.ContextCompat

import com.cymetor.uicomponents.R

internal class InstrumentOfflineConfiguration(context: Context, dpToPx: DpToPx, private val stateContext: StateContext) :
    IndicatorConfiguration(context) {
    override val colorCirclePaint: Paint = Paint()
    override val iconResource: Int

    /**
     * One animator per instance, reused by every startAnimation call on this configuration.
     */
    private val animator: ValueAnimator

    init {
        colorCirclePaint.color = ContextCompat.getColor(context, R.color.crusta)
        colorCirclePaint.style = Paint.Style.STROKE
        colorCirclePaint.strokeWidth = dpToPx.calculate(1).toFloat()
        colorCirclePaint.isAntiAlias = true
        colorCirclePaint.alpha = 255
        this.iconResource = R.drawable.ic_cymetor_device_offline_24px
        // The animator is created with the paint's current alpha, and startAnimation replaces
        // these values before it starts.
        animator = ObjectAnimator.ofInt(colorCirclePaint.alpha)
    }

    override fun startAnimation(updateListener: ValueAnimator.AnimatorUpdateListener) {
        // 0.05 × 255 = 12.75, which toInt below truncates to 12, so alpha swings between 12 and
        // 255.
        val alphaInt = (0.05f * 255)
        animator.duration = 250
        animator.setIntValues(alphaInt.toInt(), 255)
        animator.repeatMode = ObjectAnimator.REVERSE
        // Six repeats after the first pass give seven 250 ms passes, about 1.75 s in total. An odd
        // number of REVERSE passes ends on 255, so the ring finishes fully opaque.
        animator.repeatCount = 6
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addUpdateListener(updateListener)

        // After the blinking finishes, the indicator falls back to the idle state
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {}

            override fun onAnimationEnd(animation: Animator?) {
                // The listener is added on every start, so it removes itself to keep a later run
                // from firing it again.
                animator.removeListener(this)
                stateContext.setToIdleConfiguration()
            }

            override fun onAnimationCancel(animation: Animator?) {}

            override fun onAnimationStart(animation: Animator?) {
            }
        })

        animator.start()
    }

    override fun updateAnimatedProperty(animation: ValueAnimator) {
        val animValue = animation.animatedValue as Int
        colorCirclePaint.alpha = animValue
    }

    override fun endAnimation() {
        this.animator.end()
        this.animator.cancel()
        this.animator.removeAllUpdateListeners()
    }


}
