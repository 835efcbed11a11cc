/*
 * Builds the three-sensor layout inside a SensorViewLayout and keeps its radon, temperature and
 * humidity views. update copies the matching readings and quality levels into those views, and
 * setSensorClickListeners gives all three the same callback. The views are looked up once in init,
 * so the inflated layout must contain each id.
 */
package com.cymetor.uicomponents.view.sensor

import android.content.Context

import com.cymetor.uicomponents.R
import com.cymetor.uicomponents.format.PreferredUnit

class WaveConfiguration(context: Context, sensorViewLayout: SensorViewLayout) : ConfigurationBase(),
    SensorLayoutConfiguration {
    private val radonSensorView: SensorView
    private val tempSensorView: SensorView
    private val humiditySensorView: SensorView

    init {
        val view =
            setNewLayout(R.layout.wave_sensor_layout, sensorViewLayout, context)
        radonSensorView = view.findViewById(R.id.sensor_view_radon)
        tempSensorView = view.findViewById(R.id.sensor_view_temperature)
        humiditySensorView = view.findViewById(R.id.sensor_view_humidity)
    }

    override fun setSensorClickListeners(function: (SensorViewConfig) -> Unit) {
        radonSensorView.setSensorClickListener(function)
        tempSensorView.setSensorClickListener(function)
        humiditySensorView.setSensorClickListener(function)
    }

    override fun update(sensorData: SensorData, preferredUnit: PreferredUnit) {
        // Any other SensorData subtype is ignored, and the views keep whatever they showed before.
        if (sensorData !is WaveSensorData) return
        // The last positional argument is the background-quality visibility flag, named
        // bgQualityVisibility in WavePlusConfiguration. Here it is false for radon and true for
        // temperature and humidity.
        radonSensorView.setSensorValue(
            sensorData.radon.value,
            preferredUnit,
            sensorData.radon.qualityLevel,
            false
        )
        tempSensorView.setSensorValue(
            sensorData.temperature.value,
            preferredUnit,
            sensorData.temperature.qualityLevel,
            true
        )
        humiditySensorView.setSensorValue(
            sensorData.humidity.value,
            preferredUnit,
            sensorData.humidity.qualityLevel,
            true
        )
    }
}
