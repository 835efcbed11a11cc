/*
 * Supplies the cloud-offline look: the cloud off icon inside a thin, anti-aliased, fully opaque
 * ring stroked in crusta. The paint setup matches the battery and Bluetooth alerts but has no
 * flicker.
 */
package com.cymetor.uicomponents.view.widget.syncstatusindicator

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Paint
import androidx.core.content.ContextCompat
import com.cymetor.uicomponents.R

internal class CloudOfflineConfiguration(context: Context, dpToPx: DpToPx) : IndicatorConfiguration(context) {
    override val colorCirclePaint: Paint = Paint()
    override val iconResource = R.drawable.ic_cloud_off_stronghold_24dp

    init {
        colorCirclePaint.color = ContextCompat.getColor(context, R.color.crusta)
        colorCirclePaint.style = Paint.Style.STROKE
        colorCirclePaint.strokeWidth = dpToPx.calculate(1).toFloat()
        colorCirclePaint.isAntiAlias = true
        colorCirclePaint.alpha = 255
    }

    /**
     * Left empty, so this state never animates and the ring stays at alpha 255.
     */
    override fun startAnimation(updateListener: ValueAnimator.AnimatorUpdateListener) {
    }

    override fun updateAnimatedProperty(animation: ValueAnimator) {
    }

    override fun endAnimation() {
    }
}
