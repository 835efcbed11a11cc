/*
 * Rates Wave Classic readings, with one shared instance from INSTANCE because the constructor is
 * private. The overall quality comes only from the 24-hour radon average, while the detailed
 * result rates every sensor in the data point.
 */
package com.cymetor.cymetor.models.device

class WaveClassicAssessor private constructor() : BaseAssessor() {
    override fun overallPhysicalAssessment(dataPoint: DataPoint): Assessment<DataPoint> {
        val radon = dataPoint.physicalSensorMap[PhysicalSensor.RADON_24H_AVG]

        // A missing radon value, or no assessment for it, gives Quality.UNKNOWN rather than
        // failing.
        return radon?.let {
            val assessment = getAssessment(PhysicalSensor.RADON_24H_AVG, it.toFloat())
            assessment?.let {
                Assessment(assessment.quality, dataPoint)
            } ?: Assessment(Quality.UNKNOWN, dataPoint)

        } ?: Assessment(Quality.UNKNOWN, dataPoint)
    }

    override fun detailedPhysicalAssessment(dataPoint: DataPoint): Assessment<Map<Sensor, Assessment<Number>>> {
        val overall = overallPhysicalAssessment(dataPoint)
        // Each sensor entry is rated on its own, with its value converted to Float. The overall
        // quality still follows radon alone.
        val assessment = dataPoint.physicalSensorMap.map { (key, value) ->
            val assessment = getAssessment(key, value?.toFloat())
            val assessmentData = assessment.data as Number
            Pair<Sensor, Assessment<Number>>(key, Assessment(assessment.quality, assessmentData))
        }.toMap()

        return Assessment(overall.quality, assessment)
    }

    companion object {
        val INSTANCE: Assessor = WaveClassicAssessor()
    }
}
