/*
 * Hardware sensors. Each one is flagged physical and uses its constant name as sensorName, so CO2
 * gives "CO2".
 */
package com.cymetor.cymetor.models.device

enum class PhysicalSensor : Sensor {
    RADON_24H_AVG,
    TEMPERATURE,
    HUMIDITY,
    CO2,
    VOC,
    PRESSURE,
    HAND_WAVE_COUNT,
    AMBIENT_LIGHT,
    ACCELEROMETER;

    override val isPhysical = true
    override val sensorName: String = name
}
