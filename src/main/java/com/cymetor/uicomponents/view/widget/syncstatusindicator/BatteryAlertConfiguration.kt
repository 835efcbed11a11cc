/*
 * Gives the sync status indicator its battery alert look: the battery alert icon inside a thin,
 * anti-aliased ring stroked in crusta, whose alpha flickers. The caller's listener runs on each
 * frame and should pass the animator to updateAnimatedProperty, which copies the value into the
 * paint.
 */
package com.cymetor.uicomponents.view.widget.syncstatusindicator

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Paint
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.content.ContextCompat
import com.cymetor.uicomponents.R

internal class BatteryAlertConfiguration(context: Context, dpToPx: DpToPx) : IndicatorConfiguration(context) {
    override val colorCirclePaint: Paint = Paint()
    /**
     * Has no target object, so it only produces numbers; the paint's alpha changes only through
     * updateAnimatedProperty.
     */
    private val animator = ObjectAnimator.ofInt(colorCirclePaint.alpha)
    override val iconResource = R.drawable.ic_battery_alert_stronghold_24dp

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
            // One run plus six reversed repeats gives seven 250 ms passes between 12 and 255,
            // ending on 255 after 1750 ms.
            setIntValues(MIN_ALPHA, 255)
            repeatMode = ValueAnimator.REVERSE
            repeatCount = FLICKER_REPEAT_COUNT
            interpolator = AccelerateDecelerateInterpolator()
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
        private val MIN_ALPHA = (0.05f * 255).toInt()
        private const val FLICKER_REPEAT_COUNT = 6
        private const val FLICKER_DURATION: Long = 250
    }
}
