package com.cymetor.uicomponents.view.widget.graph.color

import android.graphics.Paint
import android.graphics.Shader

/**
 * Colours the measured curve and the slider's inner circle for one sensor.
 */
abstract class SliderAndBackgroundColorSetter {
    abstract fun getPathColorShader(): Shader
    abstract fun setSliderInnerPaint(sliderInnerPaint: Paint, touchX: Float, sliderYPos: Float)
}
