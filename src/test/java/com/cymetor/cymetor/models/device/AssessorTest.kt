/*
 * Tests quality assessment of a DataPoint: DefaultAssessor rates physical and virtual readings
 * separately and takes the worst, while WaveClassicAssessor takes its overall rating from radon
 * alone.
 */
package com.cymetor.cymetor.models.device

import org.junit.Assert.assertEquals
import org.junit.Test

class AssessorTest {
    @Test
    fun theOverallQualityIsTheWorstReadingLeavingOutTemperature() {
        // CO2 900 rates average, temperature -30 poor and mold 7 poor; temperature is left out, so
        // the overall physical quality is average.
        val point = DataPoint(0L, mapOf(PhysicalSensor.CO2 to 900f, PhysicalSensor.HUMIDITY to 45f, PhysicalSensor.TEMPERATURE to -30f),
            mapOf(VirtualSensor.MOLD to (7f to true)))
        assertEquals(Quality.AVERAGE, DefaultAssessor.INSTANCE.overallPhysicalAssessment(point).quality)
        assertEquals(Quality.POOR, DefaultAssessor.INSTANCE.overallVirtualAssessment(point).quality)
        val detailed = DefaultAssessor.INSTANCE.detailedPhysicalAndVirtualAssessment(point)
        assertEquals(Quality.AVERAGE, detailed.quality)
        assertEquals(Quality.POOR, detailed.data[PhysicalSensor.TEMPERATURE]!!.quality)
        assertEquals(Quality.POOR, detailed.data[VirtualSensor.MOLD]!!.quality)
        // Readings with no rating cannot decide the result.
        assertEquals(Quality.UNKNOWN, DefaultAssessor.INSTANCE.overallPhysicalAssessment(DataPoint(0L, mapOf(PhysicalSensor.CO2 to -1f))).quality)
    }

    @Test
    fun aWaveClassicIsRatedByRadonAlone() {
        // Radon at 120 makes the overall rating average even though humidity 10 rates poor.
        val point = DataPoint(0L, mapOf(PhysicalSensor.RADON_24H_AVG to 120, PhysicalSensor.HUMIDITY to 10f))
        val detailed = WaveClassicAssessor.INSTANCE.detailedPhysicalAssessment(point)
        assertEquals(Quality.AVERAGE, detailed.quality)
        assertEquals(Quality.POOR, detailed.data[PhysicalSensor.HUMIDITY]!!.quality)
        // The integer radon reading comes back as a Float.
        assertEquals(120f, detailed.data[PhysicalSensor.RADON_24H_AVG]!!.data)
    }
}
