/*
 * Paints a bitmap with three horizontal color bands, green at the bottom, yellow in the middle and
 * red at the top, and serves it as a repeating shader for the graph path. The two band boundaries
 * are data values mapped to canvas y through the transformer. The band rectangles are built once
 * in init and kept for the hit tests in setSliderInnerPaint, which gives the slider a flat color
 * taken from the band under the touch point.
 */
package com.cymetor.uicomponents.view.widget.graph.color

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader

import androidx.core.content.ContextCompat

import com.cymetor.uicomponents.R
import com.cymetor.uicomponents.view.widget.graph.ValueToCanvasTransformer

/**
 * The canvas areas below a specific minimum value is GREEN:
 * The areas between two specific values is YELLOW
 * The areas between a specific maximum value and canvas top is RED
 */
open class GreenYellowRedColorSetter(
    protected val context: Context,
    graphBounds: RectF,
    canvasBounds: RectF,
    topPadding: Float,
    transformer: ValueToCanvasTransformer,
    yellowLevel: Int,
    redLevel: Int
) : SliderAndBackgroundColorSetter() {

    private val pathBackground: Bitmap
    private val greenPaint: Paint
    private val yellowPaint: Paint
    private val redPaint: Paint

    private var greenArea: RectF
    private var yellowArea: RectF
    private var redArea: RectF

    init {
        // The bitmap is as wide as the graph but as tall as the whole canvas, so the bands line up
        // with canvas y, and the REPEAT tile mode repeats it past the graph width.
        pathBackground = Bitmap.createBitmap(
            graphBounds.width().toInt(),
            canvasBounds.height().toInt(),
            Bitmap.Config.ARGB_8888
        )

        greenPaint = Paint()
        yellowPaint = Paint()
        redPaint = Paint()

        val canvas = Canvas(pathBackground)
        greenPaint.color = ContextCompat.getColor(context, R.color.freshGreen)
        yellowPaint.color = ContextCompat.getColor(context, R.color.lightGold)
        redPaint.color = ContextCompat.getColor(context, R.color.coral)

        // Each band edge is y = graph height - (level - bias) * scalar + topPadding; for example,
        // height 200, bias 0, scalar 2, padding 10 and yellowLevel 50 give 110, so green runs from
        // y 110 to the canvas bottom.
        greenArea = RectF(
            0f,
            graphBounds.height() - (yellowLevel - transformer.bias) * transformer.scalar + topPadding,
            graphBounds.width(),
            canvasBounds.height()
        )

        yellowArea = RectF(
            0f,
            graphBounds.height() - (redLevel - transformer.bias) * transformer.scalar + topPadding,
            graphBounds.width(),
            greenArea.top
        )

        redArea = RectF(0f, 0f, graphBounds.width(), yellowArea.top)

        // Where the rectangles overlap, a later draw covers an earlier one.
        canvas.drawRect(yellowArea, yellowPaint)
        canvas.drawRect(greenArea, greenPaint)
        canvas.drawRect(redArea, redPaint)
    }

    override fun getPathColorShader(): Shader {
        return BitmapShader(pathBackground, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
    }

    override fun setSliderInnerPaint(sliderInnerPaint: Paint, touchX: Float, sliderYPos: Float) {
        // The shader is cleared so that the flat color set below is what gets drawn.
        sliderInnerPaint.shader = null

        try {
            if (redArea.contains(touchX, sliderYPos)) {
                sliderInnerPaint.color = ContextCompat.getColor(context, R.color.coralTwo)
                return
            }
        } catch (e: Exception) {
            // catch position exception
        }

        when {
            // RectF.contains excludes the bottom and right edges, so a point exactly at
            // greenArea.top counts as green, not yellow; a point outside every band keeps whatever
            // color the paint already had.
            yellowArea.contains(touchX, sliderYPos) -> {
                sliderInnerPaint.color = ContextCompat.getColor(context, R.color.lightGold)
            }
            greenArea.contains(touchX, sliderYPos) -> {
                sliderInnerPaint.color = ContextCompat.getColor(context, R.color.freshGreen)
            }
        }
    }
}
