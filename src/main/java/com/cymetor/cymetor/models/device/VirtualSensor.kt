package com.cymetor.cymetor.models.device

/**
 * Sensors whose values are calculated rather than measured.
 */
enum class VirtualSensor : Sensor {
    MOLD;

    override val isPhysical = false
    override val sensorName: String = name
}
