/*
 * Supplies the idle look: the ring paint is fully transparent, so it draws nothing visible, and
 * the icon is picked from the IdleIcon given at construction. No animation runs.
 */
package com.cymetor.uicomponents.view.widget.syncstatusindicator

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import com.cymetor.uicomponents.R

internal class IdleConfiguration(context: Context, idleIcon: IdleIcon) : IndicatorConfiguration(context) {
    override val colorCirclePaint: Paint = Paint()
    /**
     * The when has no else branch, so a new IdleIcon value will not compile until a drawable is
     * chosen here.
     */
    override val iconResource = when (idleIcon) {
        IdleIcon.DEVICE -> R.drawable.ic_cymetor_device_24px
        IdleIcon.COG -> R.drawable.ic_settings_stronghold_24dp
        IdleIcon.CLOUD -> R.drawable.ic_cloud_idle_stronghold_24dp
        IdleIcon.ADD -> R.drawable.ic_add_circle_outline_stronghold_24dp
    }

    init {
        colorCirclePaint.color = Color.TRANSPARENT
    }

    override fun startAnimation(updateListener: ValueAnimator.AnimatorUpdateListener) {
    }

    override fun updateAnimatedProperty(animation: ValueAnimator) {
    }

    override fun endAnimation() {}
}
