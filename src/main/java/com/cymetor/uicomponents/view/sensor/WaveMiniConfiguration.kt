/*
 * Builds the mini sensor layout inside a SensorViewLayout and keeps temperature, humidity, VOC and
 * a separate mold view. update accepts only WaveMiniSensorData. It fills the three plain views,
 * then fills the mold view with its in-sync flag and sets that view's visibility from
 * shouldShowMold. setSensorClickListeners attaches one callback to all four views, including the
 * mold view even while it is hidden.
 */
package com.cymetor.uicomponents.view.sensor

import android.content.Context
import android.view.View

import com.cymetor.uicomponents.R
import com.cymetor.uicomponents.format.PreferredUnit

class WaveMiniConfiguration(context: Context, sensorViewLayout: SensorViewLayout) :
    ConfigurationBase(), SensorLayoutConfiguration {
    private val tempSensorView: SensorView
    private val humiditySensorView: SensorView
    private val vocSensorView: SensorView
    /**
     * This is a different view type from the others, and its setSensorValue takes an extra in-sync
     * argument.
     */
    private val moldVirtualSensorView: MoldVirtualSensorView

    init {
        val view =
            setNewLayout(
                R.layout.wave_mini_sensor_layout,
                sensorViewLayout,
                context
            )
        tempSensorView = view.findViewById(R.id.wave_mini_sensor_view_temperature)
        humiditySensorView = view.findViewById(R.id.wave_mini_sensor_view_humidity)
        vocSensorView = view.findViewById(R.id.wave_mini_sensor_view_voc)
        moldVirtualSensorView =
            view.findViewById(R.id.wave_mini_virtual_sensor_view_mold)
    }

    override fun setSensorClickListeners(function: (SensorViewConfig) -> Unit) {
        tempSensorView.setSensorClickListener(function)
        humiditySensorView.setSensorClickListener(function)
        vocSensorView.setSensorClickListener(function)
        moldVirtualSensorView.setSensorClickListener(function)
    }

    override fun update(sensorData: SensorData, preferredUnit: PreferredUnit) {
        // Data for another layout type is skipped, so no view changes.
        if (sensorData !is WaveMiniSensorData) return
        // Every plain view here passes false for background-quality visibility, unlike
        // WaveConfiguration, which passes true for temperature and humidity.
        tempSensorView.setSensorValue(
            sensorData.temperature.value,
            preferredUnit,
            sensorData.temperature.qualityLevel,
            false
        )
        humiditySensorView.setSensorValue(
            sensorData.humidity.value,
            preferredUnit,
            sensorData.humidity.qualityLevel,
            false
        )
        vocSensorView.setSensorValue(
            sensorData.voc.value,
            preferredUnit,
            sensorData.voc.qualityLevel,
            false
        )
        // The argument order differs from SensorView: quality comes before unit, and the nullable
        // isInSync from VirtualSensorStatus is passed last.
        moldVirtualSensorView.setSensorValue(
            sensorData.mold.value,
            sensorData.mold.qualityLevel,
            preferredUnit,
            false,
            sensorData.mold.isInSync
        )
        // The mold view is still updated first, then shown or hidden as each update asks.
        moldVirtualSensorView.visibility = if (sensorData.shouldShowMold) View.VISIBLE else View.GONE
    }
}
