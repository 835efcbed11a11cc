/*
 * A fixed-size status badge view that draws a background circle, a colored ring and a centered 24
 * dp icon, all taken from the current IndicatorConfiguration. updateIndicator asks the factory for
 * a configuration. doConfigurationTransition then stops the old animation, swaps in the new
 * configuration and starts it with the shared update listener. Each frame goes through that
 * listener to the configuration and then calls invalidate, so onDraw repaints with the updated
 * paint. The view also acts as the StateContext, so a configuration can return it to idle.
 */
package com.cymetor.uicomponents.view.widget.syncstatusindicator

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.cymetor.uicomponents.R

class SyncStatusIndicator(context: Context, attributeSet: AttributeSet): View(context, attributeSet), StateContext {
    /**
     * Starts as the idle configuration and is replaced only through doConfigurationTransition.
     */
    private var configuration: IndicatorConfiguration
    private val viewParams: ViewDimensions
    private val configurationFactory: ConfigurationFactory
    private val dpToPx: DpToPx
    private val backgroundCircleRectF: RectF
    private val colorRingRectF: RectF
    private val idleIcon: IdleIcon

    /**
     * One listener serves all configurations. It updates the paint before invalidate so the next
     * onDraw sees the new alpha.
     */
    private val circleAnimatorUpdateListener: ValueAnimator.AnimatorUpdateListener =
        object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                configuration.updateAnimatedProperty(animation)
                invalidate()
            }
        }

    init {

        // The TypedArray is read once for the idle icon and then recycled, so it must not be used
        // after this.
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.SyncStatusIndicator)
        this.idleIcon = getConfigurationStyle(typedArray)
        typedArray.recycle()

        val scale = context.resources.displayMetrics.density
        this.dpToPx = DpToPx(scale)
        this.configuration = IdleConfiguration(context, this.idleIcon)
        this.viewParams = ViewDimensions()
        this.configurationFactory = ConfigurationFactory(context, this.idleIcon, this, this.dpToPx)

        // Sizes are in dp and converted through dpToPx. The background oval fills the whole 38 ×
        // 38 dp view.
        backgroundCircleRectF =
            RectF(0f, 0f, dpToPx.calculate(viewParams.width).toFloat(), dpToPx.calculate(viewParams.height).toFloat())
        // The ring's box stops at 37 dp on each axis, inside the background circle.
        colorRingRectF = RectF(2f, 2f, dpToPx.calculate(viewParams.width - 1).toFloat(), dpToPx.calculate(viewParams.height - 1).toFloat())

    }

    // Out-of-range styled values fall back to the first idle icon
    private fun getConfigurationStyle(typedArray: TypedArray): IdleIcon {
        // Missing or out-of-range values give index 0, because both the default and the fallback
        // are the first IdleIcon.
        if (isWithinBounds(typedArray)) {
            return IdleIcon.values()[getStyledEnumInt(typedArray)]
        }
        return IdleIcon.values()[0]
    }

    private fun isWithinBounds(typedArray: TypedArray): Boolean {
        // Valid when 0 ≤ value < number of IdleIcon entries. With three entries, for example, a
        // value of 3 fails and falls back to index 0.
        return getStyledEnumInt(typedArray) >= 0 && getStyledEnumInt(typedArray) < IdleIcon.values().size
    }

    private fun getStyledEnumInt(typedArray: TypedArray): Int {
        return typedArray.getInt(
            R.styleable.SyncStatusIndicator_idle_icon,
            0
        )
    }

    fun updateIndicator(configurationType: ConfigurationType) {
        // When the factory returns null, the current configuration and its animation stay as they
        // are.
        doConfigurationTransition(configurationFactory.getConfiguration(configurationType) ?: return)
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Replaces whatever super measured, so the view is always 38 × 38 dp, whatever the layout
        // asks for.
        setMeasuredDimension(dpToPx.calculate(viewParams.width), dpToPx.calculate(viewParams.height))

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The drawing order puts the ring over the background and the icon over both.
        canvas.drawOval(backgroundCircleRectF, configuration.backgroundCirclePaint)
        canvas.drawOval(colorRingRectF, configuration.colorCirclePaint)
        drawIconOnCanvas(canvas)
    }

    private fun drawIconOnCanvas(canvas: Canvas) {
        // The drawable is looked up on every draw. If it is null, no icon is drawn.
        val drawable = ContextCompat.getDrawable(context, configuration.iconResource)
        // (38 − 24) / 2 = 7, so the icon spans 7 to 31 dp on each axis, centered in the view.
        drawable?.setBounds(
            dpToPx.calculate((viewParams.width - 24) / 2),
            dpToPx.calculate(((viewParams.height - 24) / 2)),
            dpToPx.calculate((viewParams.width - 24) / 2 + 24),
            dpToPx.calculate((viewParams.height - 24) / 2 + 24)
        )
        drawable?.draw(canvas)

    }

    override fun setToIdleConfiguration() {
        // Builds a new IdleConfiguration each time, using the idle icon from the styled
        // attributes.
        doConfigurationTransition(IdleConfiguration(context, idleIcon))
    }

    private fun doConfigurationTransition(newConfiguration: IndicatorConfiguration) {
        // The old configuration's animation is ended first, so it stops calling the shared
        // listener before the new one starts.
        configuration.endAnimation()

        configuration = newConfiguration
        newConfiguration.startAnimation(circleAnimatorUpdateListener)

        invalidate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops a running animation so that it no longer invalidates a detached view.
        configuration.endAnimation()
    }

    /**
     * The fixed badge size in dp, used for measuring, the circle bounds and centering the icon.
     */
    inner class ViewDimensions {
        val width = 38
        val height = 38
    }

}
