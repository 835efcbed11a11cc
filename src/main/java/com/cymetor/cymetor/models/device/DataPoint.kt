/*
 * One timestamped reading of physical sensor values, with virtual ones paired to booleans.
 */
package com.cymetor.cymetor.models.device

data class DataPoint(
        val timeMs: Long,
        val physicalSensorMap: Map<PhysicalSensor, Number>,
        val virtualSensorMap: Map<VirtualSensor, Pair<Number, Boolean>> = emptyMap()
)
