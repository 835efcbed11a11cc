/*
 * Contract for a sensor layout: redraw from new data in a unit, and register click handling.
 */
package com.cymetor.uicomponents.view.sensor

import com.cymetor.uicomponents.format.PreferredUnit

interface SensorLayoutConfiguration {
    fun update(sensorData: SensorData, preferredUnit: PreferredUnit)
    fun setSensorClickListeners(function: (SensorViewConfig) -> Unit)
}
