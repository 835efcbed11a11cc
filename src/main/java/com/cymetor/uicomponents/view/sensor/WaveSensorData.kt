/*
 * Holds the radon, temperature and humidity readings that WaveConfiguration.update displays.
 */
package com.cymetor.uicomponents.view.sensor

class WaveSensorData(
    val radon: SensorStatus,
    val temperature: SensorStatus,
    val humidity: SensorStatus
) : SensorData()
