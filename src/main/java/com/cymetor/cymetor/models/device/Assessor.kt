/*
 * Rates a DataPoint's readings from physical sensors, virtual ones or both. The result is either
 * one overall rating or a map from each sensor to its own rating, and getAssessment rates a single
 * value that may be missing.
 */
package com.cymetor.cymetor.models.device

/**
 * Rates the readings of a data point, overall and per sensor.
 */
interface Assessor {
    fun overallPhysicalAssessment(dataPoint: DataPoint): Assessment<DataPoint>
    fun overallVirtualAssessment(dataPoint: DataPoint): Assessment<DataPoint>
    fun detailedPhysicalAssessment(dataPoint: DataPoint): Assessment<Map<Sensor, Assessment<Number>>>
    fun detailedVirtualAssessment(dataPoint: DataPoint): Assessment<Map<Sensor, Assessment<Number>>>
    fun detailedPhysicalAndVirtualAssessment(dataPoint: DataPoint): Assessment<Map<Sensor, Assessment<Number>>>
    fun getAssessment(sensor: Sensor, sensorValue: Float?): Assessment<Float?>
}
