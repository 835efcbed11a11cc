/*
 * Draws a circular gauge ring in a color that reflects a reading level, with an optional radial
 * glow behind it. Callers set valueLevel (and valueInFocus) and then call updatePaint. The setters
 * only log, so the ring keeps its old colors until updatePaint or a size change rebuilds both
 * Paint objects. onSizeChanged sizes the glow box and centers it on the base view's circleBounds,
 * and onDraw paints the glow and then the ring. Whether the glow is drawn is read once from the
 * shouldDrawGlow XML attribute.
 */
package com.cymetor.cymetor.widget.circleview

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import com.cymetor.cymetor.R
import com.cymetor.utilities.Log

@Suppress("LeakingThis")
open class ColorCircleView(context: Context, attrs: AttributeSet) : CircleView(context, attrs) {
    companion object {
        const val LOG = "ColorCircleView"
    }

    // private vars
    private var glowBounds = RectF()
    private val circleResources = CircleViewResources(context)
    private var glowCirclePaint: Paint = Paint()
    private var colorCirclePaint: Paint = Paint()
    private var circleColorGradient: LinearGradient? = null
    private var shouldDrawGlow: Boolean = true
    // End private vars

    // exposed vars
    open fun updatePaint() {
        // Rebuilds both shaders from the current valueLevel, so callers must run updatePaint after
        // changing the level; subclasses may override it to add their own steps.
        setColorCirclePaint()
        setGlowCirclePaint()
        // Request a redraw of the view
        invalidate()
    }

    /**
     * In this class the sensor appears only in the valueLevel setter's log message and does not
     * affect colors.
     */
    var valueInFocus: CircleViewResources.Sensor = CircleViewResources.Sensor.RADON
        set(value) {
            Log.w(LOG, "Value in focus set to $value")
            field = value
        }

    var valueLevel: CircleViewResources.Level = CircleViewResources.Level.NO_VALUE
        set(value) {
            Log.w(LOG, "Value level for field ($valueInFocus) is set to $value")
            field = value
        }
    // End exposed vars

    // Overrides
    override fun onSizeChanged(w:Int, h:Int, oldw:Int, oldh:Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The box is maxDiameter wide and tall, and the padding shift is cancelled by the offset
        // below, which moves its center onto the center of circleBounds. For example, maxDiameter
        // 200 and xpadCircle 34 give left 20, right 220 and center 120; a circle centered at 150
        // then moves the box to 50..250.
        glowBounds = RectF(xpadCircle / 1.7f, ypadCircle / 1.7f,
                           maxDiameter + xpadCircle /1.7f ,maxDiameter + ypadCircle /1.7f)
        glowBounds.offset(circleBounds.centerX() - glowBounds.centerX(),
            circleBounds.centerY() - glowBounds.centerY())
        // Both paints depend on the new sizes: the glow on glowBounds and the ring on the view
        // height. That is why they are rebuilt here.
        setGlowCirclePaint()
        setColorCirclePaint()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // When the glow is skipped, only the ring is drawn over the base view's content.
        if(shouldDrawGlow) {
            canvas.drawOval(glowBounds, glowCirclePaint)
        }
        // Draw the color circle last so it isn't overlapped by the glow circle
        canvas.drawOval(circleBounds, colorCirclePaint)
    }
    // End Overrides


    // Private methods
    private fun setGlowCirclePaint() {
        // The gradient radius is half the glow box height, so a 200 box gives a radius of 100.
        val glowRadius = (glowBounds.bottom - glowBounds.top) / 2f
        // On an early return the paint keeps its previous shader and stroke; before the first
        // valid call, that is a default Paint.
        if (circleThickness == 0f || glowRadius < 0) {
            Log.w(LOG, "Circle thickness is zero or glow radius is less than zero. Not setting glow paint.")
            return
        }
        glowCirclePaint.apply {
            style =  Paint.Style.STROKE
            // The glow stroke is 1.4 times the ring thickness, so a 10px ring gets a 14px halo
            // stroke.
            strokeWidth = circleThickness * 1.4f
            isAntiAlias = true
            alpha = CircleViewResources.GLOW_ALPHA
            shader = RadialGradient(
                glowBounds.centerX(),
                glowBounds.centerY(),
                glowRadius,
                circleResources.getGlowGradient(valueLevel),
                CircleViewResources.GLOW_GRADIENT_STOPS,
                Shader.TileMode.CLAMP)
        }
    }

    private fun setColorCirclePaint() {
        if (circleThickness == 0f) {
            Log.w(LOG, "Circle thickness is zero, not setting glow effect.")
            return
        }

        val circleColor: IntArray = circleResources.getColorCircleColor(valueLevel)
        // The gradient runs from the top to the bottom of the whole view, not of circleBounds, and
        // MIRROR reflects it beyond that span.
        circleColorGradient = LinearGradient(
            0.0f,
            0.0f,
            0.0f,
            height.toFloat(),
            circleColor[0],
            circleColor[1],
            Shader.TileMode.MIRROR
        )

        colorCirclePaint.apply {
            shader = circleColorGradient
            strokeWidth = circleThickness
            style =  Paint.Style.STROKE
            isAntiAlias = true
        }
    }
    // End private methods

    // Init block
    init {
        // This init block runs after the property initializers above, so it overrides the default
        // of true; recycle releases the TypedArray once it has been read.
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.CircleView, 0, 0)
        shouldDrawGlow = a.getBoolean(R.styleable.CircleView_shouldDrawGlow, true)
        a.recycle()
    }
    // End init block
}
