/*
 * Holds the radon, temperature, humidity and pressure statuses as one SensorData.
 */
package com.cymetor.uicomponents.view.sensor

class ProSensorData(val radon: SensorStatus, val temperature: SensorStatus, val humidity: SensorStatus, val pressure: SensorStatus) : SensorData()
