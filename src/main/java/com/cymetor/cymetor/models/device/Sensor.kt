/*
 * Sensor contract. valueOf matches a name exactly, trying PhysicalSensor before VirtualSensor, and
 * returns null when neither has it.
 */
package com.cymetor.cymetor.models.device

interface Sensor {
    val isPhysical: Boolean
    val sensorName: String

    companion object {
        fun valueOf(name: String): Sensor? {
            return PhysicalSensor.values().firstOrNull { it.name == name }
                ?: VirtualSensor.values().firstOrNull { it.name == name }
        }
    }
}
