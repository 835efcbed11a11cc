/*
 * Grades indoor air quality from the physical sensor readings of a data point. The overall grade
 * comes from the shared assess logic. The detailed grade pairs each sensor's value with its own
 * quality and takes the top-level quality from the overall grade. A single shared instance is
 * exposed through the companion.
 */
package com.cymetor.cymetor.models.device

/**
 * Implements an algorithm that determines the overall quality in regards of IAQ. This assessment will be done only by
 * assessing physical sensor values.
 */
internal class DefaultAssessor private constructor() : BaseAssessor() {

    /**
     * Copies the physical readings into a mutable map typed Map<Sensor, Number?> and passes it to
     * assess along with the data point.
     */
    override fun overallPhysicalAssessment(dataPoint: DataPoint): Assessment<DataPoint> =
            dataPoint.physicalSensorMap.map { it.key to it.value }.toMap(mutableMapOf<Sensor, Number?>()).let { map ->
                map.assess(dataPoint)
            }

    override fun detailedPhysicalAssessment(dataPoint: DataPoint): Assessment<Map<Sensor, Assessment<Number>>> {
        return dataPoint.physicalSensorMap.mapValuesTo(mutableMapOf<Sensor, Assessment<Number>>()) {
            val sensor = it.key
            // Each value is converted to Float for the per-sensor grading functions. The raw
            // Number is kept in the result.
            val sensorValueFloat = it.value?.toFloat()
            // The when has no else branch, so adding a new PhysicalSensor value needs a branch
            // here.
            val quality = when (sensor) {
                PhysicalSensor.TEMPERATURE -> getTemperatureAssessment(sensorValueFloat)
                PhysicalSensor.HUMIDITY -> getHumidityAssessment(sensorValueFloat)
                PhysicalSensor.CO2 -> getCO2Assessment(sensorValueFloat)
                PhysicalSensor.VOC -> getVOCAssessment(sensorValueFloat)
                PhysicalSensor.RADON_24H_AVG -> getRadonAssessment(sensorValueFloat)
                PhysicalSensor.PRESSURE -> getPressureAssessment(sensorValueFloat)
                // Ambient light, hand wave count and accelerometer are not graded and always give
                // UNKNOWN.
                PhysicalSensor.AMBIENT_LIGHT -> Quality.UNKNOWN
                PhysicalSensor.HAND_WAVE_COUNT -> Quality.UNKNOWN
                PhysicalSensor.ACCELEROMETER -> Quality.UNKNOWN
            }
            Assessment(quality, it.value)
        }.let { map ->
            Assessment(overallPhysicalAssessment(dataPoint).quality, map)
        }
    }

    companion object {
        /**
         * The private constructor makes this the only instance.
         */
        val INSTANCE: Assessor = DefaultAssessor()
    }
}
