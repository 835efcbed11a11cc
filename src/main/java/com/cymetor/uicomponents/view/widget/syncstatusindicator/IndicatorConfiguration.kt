/*
 * Base for every indicator state: it sets up a shared anti-aliased background paint in porcelain.
 * Each subclass supplies the ring paint, the icon drawable and three animation hooks.
 */
package com.cymetor.uicomponents.view.widget.syncstatusindicator

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Paint
import androidx.core.content.ContextCompat
import com.cymetor.uicomponents.R

internal abstract class IndicatorConfiguration(context: Context) {
    abstract val colorCirclePaint: Paint
    val backgroundCirclePaint: Paint = Paint()
    abstract val iconResource: Int
    abstract fun startAnimation(updateListener: ValueAnimator.AnimatorUpdateListener)
    abstract fun updateAnimatedProperty(animation: ValueAnimator)
    abstract fun endAnimation()

    /**
     * Runs before subclass initializers, so colorCirclePaint must not be touched here.
     */
    init {
        backgroundCirclePaint.color = ContextCompat.getColor(context, R.color.porcelain)
        backgroundCirclePaint.isAntiAlias = true
    }
}
