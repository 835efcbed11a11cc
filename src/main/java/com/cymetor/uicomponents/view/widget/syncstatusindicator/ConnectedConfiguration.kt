/*
 * Supplies the connected look: the Bluetooth connected icon inside a static, fully opaque one-dp
 * ring in the biosphere color.
 */
package com.cymetor.uicomponents.view.widget.syncstatusindicator

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Paint
import androidx.core.content.ContextCompat
import com.cymetor.uicomponents.R

/**
 * Open for subclasses, but colorCirclePaint is final, so a subclass may swap the icon or animation
 * hooks while keeping this ring paint.
 */
internal open class ConnectedConfiguration(context: Context, dpToPx: DpToPx) : IndicatorConfiguration(context) {
    final override val colorCirclePaint: Paint = Paint()
    override val iconResource = R.drawable.ic_bluetooth_connected_stronghold_24dp

    init {
        colorCirclePaint.color = ContextCompat.getColor(context, R.color.biosphere)
        colorCirclePaint.style = Paint.Style.STROKE
        colorCirclePaint.strokeWidth = dpToPx.calculate(1).toFloat()
        colorCirclePaint.isAntiAlias = true
        colorCirclePaint.alpha = 255
    }

    override fun startAnimation(updateListener: ValueAnimator.AnimatorUpdateListener) {
    }

    override fun updateAnimatedProperty(animation: ValueAnimator) {
    }

    override fun endAnimation() {}
}
