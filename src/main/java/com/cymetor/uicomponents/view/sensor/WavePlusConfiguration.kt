/*
 * Builds the six-sensor layout inside a SensorViewLayout and keeps views for radon, temperature,
 * humidity, pressure, CO2 and VOC. update accepts only WavePlusSensorData. It cuts the pressure
 * text to its first characters and then writes each reading with its quality level.
 * setSensorClickListeners gives all six views the same callback. The init block sits after the
 * methods but still runs during construction, so every view is bound before any caller can reach
 * update.
 */
package com.cymetor.uicomponents.view.sensor

import android.content.Context

import com.cymetor.uicomponents.R
import com.cymetor.uicomponents.format.PreferredUnit

import kotlin.math.min

class WavePlusConfiguration(context: Context, sensorViewLayout: SensorViewLayout) :
    ConfigurationBase(), SensorLayoutConfiguration {
    private val radonSensorView: SensorView
    private val tempSensorView: SensorView
    private val humiditySensorView: SensorView
    private val pressureSensorView: SensorView
    private val co2SensorView: SensorView
    private val vocSensorView: SensorView

    override fun setSensorClickListeners(function: (SensorViewConfig) -> Unit) {
        radonSensorView.setSensorClickListener(function)
        tempSensorView.setSensorClickListener(function)
        humiditySensorView.setSensorClickListener(function)
        pressureSensorView.setSensorClickListener(function)
        co2SensorView.setSensorClickListener(function)
        vocSensorView.setSensorClickListener(function)
    }

    override fun update(sensorData: SensorData, preferredUnit: PreferredUnit) {
        // Any other data subtype returns early and leaves the views unchanged.
        if (sensorData !is WavePlusSensorData) return
        // Pressure is shown with at most four characters
        val indexOfComma = min(4, sensorData.pressure.value.length)
        // For example, "1013.25" gives min(4, 7) = 4 and becomes "1013". "12" gives min(4, 2) = 2
        // and stays whole, and an empty value yields an empty string rather than throwing.
        val pressure = sensorData.pressure.value.substring(0, indexOfComma)
        // Only temperature and humidity turn the background-quality visibility on. Radon,
        // pressure, CO2 and VOC keep it off.
        radonSensorView.setSensorValue(
            sensorData.radon.value,
            preferredUnit,
            sensorData.radon.qualityLevel,
            bgQualityVisibility = false
        )
        tempSensorView.setSensorValue(
            sensorData.temperature.value,
            preferredUnit,
            sensorData.temperature.qualityLevel,
            bgQualityVisibility = true
        )
        humiditySensorView.setSensorValue(
            sensorData.humidity.value,
            preferredUnit,
            sensorData.humidity.qualityLevel,
            bgQualityVisibility = true
        )
        // This passes the shortened text rather than the raw pressure value.
        pressureSensorView.setSensorValue(
            pressure,
            preferredUnit,
            sensorData.pressure.qualityLevel,
            bgQualityVisibility = false
        )
        co2SensorView.setSensorValue(
            sensorData.co2.value,
            preferredUnit,
            sensorData.co2.qualityLevel,
            bgQualityVisibility = false
        )
        vocSensorView.setSensorValue(
            sensorData.voc.value,
            preferredUnit,
            sensorData.voc.qualityLevel,
            bgQualityVisibility = false
        )
    }

    /**
     * The views are found by id in the inflated layout, so a missing id in the layout resource
     * breaks this assignment.
     */
    init {
        val view = setNewLayout(
            R.layout.wave_plus_sensor_layout, sensorViewLayout, context
        )
        radonSensorView = view.findViewById(R.id.wave_plus_sensor_view_radon)
        tempSensorView = view.findViewById(R.id.wave_plus_sensor_view_temperature)
        humiditySensorView = view.findViewById(R.id.wave_plus_sensor_view_humidity)
        pressureSensorView = view.findViewById(R.id.wave_plus_sensor_view_pressure)
        co2SensorView = view.findViewById(R.id.wave_plus_sensor_view_co2)
        vocSensorView = view.findViewById(R.id.wave_plus_sensor_view_tvoc)
    }
}
