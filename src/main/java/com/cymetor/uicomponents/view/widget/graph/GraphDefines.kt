/*
 * Shared constants for the graph widget: the time horizon codes matched in drawGraphBackground,
 * sizes in dp that callers multiply by screen density, and the Sensor kinds that choose a value
 * formatter.
 */
package com.cymetor.uicomponents.view.widget.graph

object GraphDefines {
    const val H48_HORIZON = 1
    const val WEEKLY_HORIZON = 3
    const val MONTHLY_HORIZON = 4
    const val YEARLY_HORIZON = 5
    const val Y_AXIS_LABEL_LEFT_PADDING_DP: Float = 16f
    const val X_AXIS_LABEL_BOTTOM_PADDING_DP: Float = 8f
    const val GRAPH_BOTTOM_PADDING_DP: Float = 30f
    const val GRAPH_TOP_PADDING_DP: Float = 40f
    const val SLIDER_TOUCH_DP: Float = 40f
    const val SLIDER_SIZE_DP: Float = 24f
    const val TEXT_SIZE_DP: Float = 10f
    const val CURVE_THICKNESS_DP: Float = 4f
    const val VERTICAL_DIVIDER_WIDTH_DP: Float = 1f

    enum class Sensor {
        RADON,
        TEMPERATURE,
        HUMIDITY,
        CO2,
        VOC,
        PRESSURE,
        MOLD
    }

}
