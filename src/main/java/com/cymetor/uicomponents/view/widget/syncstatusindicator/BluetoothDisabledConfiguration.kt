/*
 * Gives the indicator its Bluetooth-disabled look: the Bluetooth disabled icon over a one-dp
 * stroked ring in crusta whose alpha flickers. startAnimation configures and starts the animator,
 * and the caller's per-frame listener is expected to hand it to updateAnimatedProperty.
 * endAnimation must run before another start.
 */
package com.cymetor.uicomponents.view.widget.syncstatusindicator

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Paint
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.content.ContextCompat
import com.cymetor.uicomponents.R

internal class BluetoothDisabledConfiguration(context: Context, dpToPx: DpToPx) : IndicatorConfiguration(context) {
    override val colorCirclePaint: Paint = Paint()
    private val animator = ObjectAnimator.ofInt(colorCirclePaint.alpha)
    override val iconResource = R.drawable.ic_bluetooth_disabled_stronghold_24dp

    init {
        colorCirclePaint.color = ContextCompat.getColor(context, R.color.crusta)
        colorCirclePaint.style = Paint.Style.STROKE
        colorCirclePaint.strokeWidth = dpToPx.calculate(1).toFloat()
        colorCirclePaint.isAntiAlias = true
        colorCirclePaint.alpha = 255
    }

    override fun startAnimation(updateListener: ValueAnimator.AnimatorUpdateListener) {
        animator.apply {
            duration = FLICKER_DURATION
            setIntValues(MIN_ALPHA, 255)
            repeatMode = ValueAnimator.REVERSE
            repeatCount = FLICKER_REPEAT_COUNT
            interpolator = AccelerateDecelerateInterpolator()
            // Each start adds the listener again, so without endAnimation in between the listener
            // would fire more than once per frame.
            addUpdateListener(updateListener)
            start()
        }
    }

    override fun updateAnimatedProperty(animation: ValueAnimator) {
        colorCirclePaint.alpha = animation.animatedValue as Int
    }

    override fun endAnimation() {
        animator.apply {
            end()
            cancel()
            removeAllUpdateListeners()
        }
    }

    companion object {
        /**
         * 0.05 × 255 = 12.75, truncated to 12, so the ring stays faintly visible at the low point
         * of each flicker.
         */
        private val MIN_ALPHA = (0.05f * 255).toInt()
        private const val FLICKER_REPEAT_COUNT = 6
        private const val FLICKER_DURATION: Long = 250
    }

}
