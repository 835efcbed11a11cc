/*
 * Fallback sensor configuration that inflates null_sensor_layout into the given SensorViewLayout
 * and does nothing more. A call to update only logs an error, and click listeners are ignored, so
 * this configuration shows no sensor data.
 */
package com.cymetor.uicomponents.view.sensor

import android.content.Context
import com.cymetor.uicomponents.R
import com.cymetor.uicomponents.format.PreferredUnit
import com.cymetor.utilities.Log

class NullConfiguration(context: Context, sensorViewLayout: SensorViewLayout) : ConfigurationBase(), SensorLayoutConfiguration {
    init {
        super.setNewLayout(R.layout.null_sensor_layout, sensorViewLayout, context)
    }

    override fun update(sensorData: SensorData, preferredUnit: PreferredUnit) {
        Log.e(NullConfiguration::class.java.simpleName, "Null-configuration was used in SensorViewLayout. Should not happen.")
    }

    override fun setSensorClickListeners(function: (SensorViewConfig) -> Unit) { /* Do nothing */ }
}
