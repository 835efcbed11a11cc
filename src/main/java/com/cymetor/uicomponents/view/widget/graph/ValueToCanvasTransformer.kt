package com.cymetor.uicomponents.view.widget.graph

/**
 * Maps a value to its height above the graph bottom: (value - bias) * scalar. A gap marker
 * (a negative value) stays negative.
 */
class ValueToCanvasTransformer(val bias: Float, val scalar: Float) {
    fun toYPos(value: Float): Float = (value - bias) * scalar
}
