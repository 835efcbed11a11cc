package com.cymetor.core.entities.instrument

/** A single sensor value. */
class Sample(
    val sensor: Sensor.Type,
    val value: Float
) {
    /**
     * An extension on Sample.Companion needs this declaration to exist.
     */
    companion object
}
