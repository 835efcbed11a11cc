/*
 * Turns a value and its sensor into display text by calling the matching ValueFormatter method.
 */
package com.cymetor.uicomponents.view.widget.graph.slider

import com.cymetor.uicomponents.format.ValueFormatter
import com.cymetor.uicomponents.view.widget.graph.GraphDefines

internal class SliderTextFormatter(private val valueFormatter: ValueFormatter) {

    internal fun format(value: Pair<Float, GraphDefines.Sensor>): String {
        // The when has no else branch, so as an expression it must cover every Sensor value, and a
        // new sensor needs its own branch here.
        return when (value.second) {
            GraphDefines.Sensor.RADON -> valueFormatter.formatRadonValue(value.first)
            GraphDefines.Sensor.TEMPERATURE -> valueFormatter.formatTemperatureValue(value.first)
            GraphDefines.Sensor.HUMIDITY -> valueFormatter.formatHumidityValue(value.first)
            GraphDefines.Sensor.PRESSURE -> valueFormatter.formatPressureValue(value.first)
            GraphDefines.Sensor.VOC -> valueFormatter.formatVOCValue(value.first)
            GraphDefines.Sensor.CO2 -> valueFormatter.formatCO2Value(value.first)
            GraphDefines.Sensor.MOLD -> valueFormatter.formatMoldValue(value.first)
        }
    }
}
