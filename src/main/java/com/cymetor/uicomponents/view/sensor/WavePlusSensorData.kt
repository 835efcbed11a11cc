/*
 * Holds the six readings that WavePlusConfiguration.update writes, including the pressure it
 * shortens for display.
 */
package com.cymetor.uicomponents.view.sensor

class WavePlusSensorData(
    val radon: SensorStatus,
    val temperature: SensorStatus,
    val humidity: SensorStatus,
    val pressure: SensorStatus,
    val co2: SensorStatus,
    val voc: SensorStatus
) : SensorData()
