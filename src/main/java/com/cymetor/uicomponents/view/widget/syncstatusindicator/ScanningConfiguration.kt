/*
 * Shows the scanning state: a stroked ring whose alpha pulses at 500 ms per pass until it is
 * stopped. startAnimation sets up and starts the animator with the caller's update listener. On
 * each frame the caller sends the value to updateAnimatedProperty, which copies it into the
 * paint's alpha. The pulse repeats without limit until endAnimation stops it and detaches its
 * listeners.
 */
package com.cymetor.uicomponents.view.widget.syncstatusindicator

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Paint
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.core.content.ContextCompat

import com.cymetor.uicomponents.R

internal class ScanningConfiguration(context: Context, dpToPx: DpToPx) : IndicatorConfiguration(context) {

    override val colorCirclePaint: Paint = Paint()

    override val iconResource: Int

    private val animator: ValueAnimator

    init {
        // Built before the paint is set up, but the values set here do not matter, because
        // startAnimation replaces them with setIntValues.
        animator = ObjectAnimator.ofInt(colorCirclePaint.alpha)
        colorCirclePaint.color = ContextCompat.getColor(context, R.color.atmosphere)
        colorCirclePaint.style = Paint.Style.STROKE
        colorCirclePaint.strokeWidth = dpToPx.calculate(1).toFloat()
        colorCirclePaint.isAntiAlias = true
        colorCirclePaint.alpha = 255
        this.iconResource = R.drawable.ic_bluetooth_searching_stronghold_24dp
    }

    override fun startAnimation(updateListener: ValueAnimator.AnimatorUpdateListener) {
        // 0.05 × 255 = 12.75, truncated to 12, so the dimmest alpha is 12.
        val alphaInt = (0.05f * 255)
        animator.duration = 500
        animator.setIntValues(alphaInt.toInt(), 255)
        animator.repeatMode = ObjectAnimator.REVERSE
        // With INFINITE repeats, the pulse keeps going until endAnimation is called.
        animator.repeatCount = ObjectAnimator.INFINITE
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addUpdateListener(updateListener)
        animator.start()
    }

    override fun updateAnimatedProperty(animation: ValueAnimator) {
        // The cast holds because the animator is only given Int values.
        val animValue = animation.animatedValue as Int
        this.colorCirclePaint.alpha = animValue
    }

    override fun endAnimation() {
        // After stopping, the update listeners are cleared so that a finished scan no longer
        // invalidates the view.
        animator.end()
        animator.cancel()
        animator.removeAllUpdateListeners()

    }

}
