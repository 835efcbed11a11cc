/*
 * Exposes six optional sensor readings and builds two maps from them: one grade per sensor via
 * AirQualityAssessor, and one holding only the readings that are present.
 */
package com.cymetor.core.entities.instrument

interface ISensors {

    var humidity: Float?
    var temperature: Float?
    var radon: Float?
    var co2: Float?
    var voc: Float?
    var pressure: Float?

    fun airQualityMap(alwaysAssess: Boolean = false): HashMap<Sensor.Type, AirQualityAssessment> {
        // All six keys are always set; a null reading maps to NO_ASSESSMENT rather than being left
        // out, and alwaysAssess only affects temperature.
        val airQualityMap = HashMap<Sensor.Type, AirQualityAssessment>()
        airQualityMap[Sensor.Type.RADON_24H_AVG] =
            AirQualityAssessor.getAssessment(Sensor.Type.RADON_24H_AVG, radon)
        airQualityMap[Sensor.Type.TEMPERATURE] =
            AirQualityAssessor.getAssessment(Sensor.Type.TEMPERATURE, temperature, alwaysAssess)
        airQualityMap[Sensor.Type.HUMIDITY] =
            AirQualityAssessor.getAssessment(Sensor.Type.HUMIDITY, humidity)
        airQualityMap[Sensor.Type.CO2] =
            AirQualityAssessor.getAssessment(Sensor.Type.CO2, co2)
        airQualityMap[Sensor.Type.VOC] =
            AirQualityAssessor.getAssessment(Sensor.Type.VOC, voc)
        airQualityMap[Sensor.Type.PRESSURE] =
            AirQualityAssessor.getAssessment(Sensor.Type.PRESSURE, pressure)

        return airQualityMap
    }

    fun sensorValueMap(): HashMap<Sensor.Type, Float> {
        val sensorValueMap = HashMap<Sensor.Type, Float>()
        // Null readings are skipped, so keys exist only for present values and the map is empty
        // when all six are null.
        val addValueToMap: (Sensor.Type, Float?) -> Unit = { type, value ->
            value?.let { sensorValueMap[type] = it }
        }

        addValueToMap(Sensor.Type.RADON_24H_AVG, radon)
        addValueToMap(Sensor.Type.TEMPERATURE, temperature)
        addValueToMap(Sensor.Type.HUMIDITY, humidity)
        addValueToMap(Sensor.Type.CO2, co2)
        addValueToMap(Sensor.Type.VOC, voc)
        addValueToMap(Sensor.Type.PRESSURE, pressure)

        return sensorValueMap
    }
}
