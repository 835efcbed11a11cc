package com.cymetor.core.entities.segments

/**
 * A sample of a segment, stored by its timestamp.
 */
abstract class Sample(val timestamp: Long)

/**
 * A Wave record, built and checked by WaveSampleBuilder.
 */
class WaveSample(builder: WaveSampleBuilder) : Sample(builder.timestamp) {
    val sampleId: String = builder.sampleId
    val serialNumber: String? = builder.serialNumber
    val recordNumber: Int = builder.recordNumber
    val radon: Float = builder.radon
    val radonLongTerm: Float = builder.radonLongTerm
    val temperature: Float = builder.temperature
    val humidity: Float = builder.humidity
    val ambientLightLevel: Float? = builder.ambientLightLevel
    val batteryVoltage: Float? = builder.batteryVoltage
    val stateOfCharge: Int = builder.stateOfCharge
}
