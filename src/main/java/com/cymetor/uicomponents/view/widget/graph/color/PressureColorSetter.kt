/*
 * Fills a bitmap, as wide as the graph and as tall as the canvas, with a single green and serves
 * it as a repeating shader for the path. The slider always gets the same green as a flat color.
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

/**
 * The whole canvas area is GREEN
 */
class PressureColorSetter(
    val context: Context,
    graphBounds: RectF,
    canvasBounds: RectF
) : SliderAndBackgroundColorSetter() {

    private val pathBackground: Bitmap

    private var greenArea: RectF

    init {
        pathBackground = Bitmap.createBitmap(
            graphBounds.width().toInt(),
            canvasBounds.height().toInt(),
            Bitmap.Config.ARGB_8888
        )

        val greenPaint = Paint()

        val canvas = Canvas(pathBackground)
        greenPaint.color = ContextCompat.getColor(context, R.color.freshGreen)

        greenArea = RectF(
            0f,
            0f,
            graphBounds.width(),
            canvasBounds.height()
        )
        canvas.drawRect(greenArea, greenPaint)
    }

    /**
     * Each call creates a new BitmapShader over the same bitmap.
     */
    override fun getPathColorShader(): Shader {
        return BitmapShader(pathBackground, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
    }

    override fun setSliderInnerPaint(sliderInnerPaint: Paint, touchX: Float, sliderYPos: Float) {
        // The shader must be cleared, because a paint that still holds another shader would draw
        // that shader instead of this color.
        sliderInnerPaint.shader = null
        sliderInnerPaint.color = ContextCompat.getColor(context, R.color.freshGreen)
    }
}
