/*
 * Grades sensor readings into Quality levels using fixed per-sensor value bands, and combines them
 * into overall and per-sensor assessments of a DataPoint. Single readings go through
 * getAssessment, which dispatches to one band function per sensor. The overall grade comes from
 * the assess extension, which keeps the known grade with the lowest Quality index. Detailed
 * results pair each sensor's grade with its raw value.
 */
package com.cymetor.cymetor.models.device

abstract class BaseAssessor : Assessor {

    /**
     * Only the number of each virtual sensor entry is graded, and the entry's second component is
     * dropped. Every key goes through getAssessment, so a virtual key without a branch there
     * throws.
     */
    override fun overallVirtualAssessment(dataPoint: DataPoint): Assessment<DataPoint> {
        return buildMap<Sensor, Number> {
            putAll(
                dataPoint.virtualSensorMap.map { entry ->
                    entry.key to
                    entry.value.first
                }.toMap()
            )
        }.assess(dataPoint)
    }

    /**
     * Keeps the raw value as the assessment data. A null value yields UNKNOWN from every band
     * function. The three listed physical sensors, and any sensor without a branch here, raise
     * IllegalStateException.
     */
    override fun getAssessment(sensor: Sensor, sensorValue: Float?): Assessment<Float?> {
        return when {
            sensor == PhysicalSensor.RADON_24H_AVG -> {
                Assessment(getRadonAssessment(sensorValue), sensorValue)
            }
            sensor == PhysicalSensor.TEMPERATURE -> {
                Assessment(getTemperatureAssessment(sensorValue), sensorValue)
            }
            sensor == PhysicalSensor.HUMIDITY -> {
                Assessment(getHumidityAssessment(sensorValue), sensorValue)
            }
            sensor == PhysicalSensor.CO2 -> {
                Assessment(getCO2Assessment(sensorValue), sensorValue)
            }
            sensor == PhysicalSensor.VOC -> {
                Assessment(getVOCAssessment(sensorValue), sensorValue)
            }
            sensor == PhysicalSensor.PRESSURE -> {
                Assessment(getPressureAssessment(sensorValue), sensorValue)
            }
            sensor == PhysicalSensor.HAND_WAVE_COUNT -> {
                error("'Hand wave count' is unsupported.")
            }
            sensor == PhysicalSensor.AMBIENT_LIGHT -> {
                error("'Ambient light' is unsupported.")
            }
            sensor == PhysicalSensor.ACCELEROMETER -> {
                error("'Accelerometer' is unsupported.")
            }
            sensor == VirtualSensor.MOLD -> {
                Assessment(getMoldAssessment(sensorValue), sensorValue)
            }
            else -> {
                error("This sensor ($sensor) is unsupported.")
            }
        }
    }

    /**
     * Each virtual entry keeps its number as data and its second component as isInSync. Only MOLD
     * is graded; the others stay UNKNOWN. The top-level quality comes from
     * overallVirtualAssessment, not from this map.
     */
    override fun detailedVirtualAssessment(dataPoint: DataPoint): Assessment<Map<Sensor, Assessment<Number>>> {
        val detailedAssessments = buildMap<Sensor, Assessment<Number>> {
            for ((key, value) in dataPoint.virtualSensorMap) {
                put(
                    key,
                    Assessment<Number>(
                        if (key == VirtualSensor.MOLD) {
                            getMoldAssessment(value.first.toFloat())
                        } else {
                            Quality.UNKNOWN
                        },
                        value.first,
                        value.second
                    )
                )
            }
        }
        val virtualAssessment = overallVirtualAssessment(dataPoint)

        return Assessment(virtualAssessment.quality, detailedAssessments)
    }

    override fun detailedPhysicalAndVirtualAssessment(dataPoint: DataPoint): Assessment<Map<Sensor, Assessment<Number>>> {
        val detailedPhysicalAssessment = detailedPhysicalAssessment(dataPoint)
        val detailedVirtualAssessment = detailedVirtualAssessment(dataPoint)
        // When a key is in both maps, the virtual entry wins, because the right-hand map of plus
        // overrides the left.
        val aggregatedAssessments =
            (detailedPhysicalAssessment.data ?: emptyMap()) + (detailedVirtualAssessment.data ?: emptyMap())

        // Quality comes only from the physical assessment, and the sync flag only from the virtual
        // one.
        return Assessment(
            detailedPhysicalAssessment.quality,
            aggregatedAssessments,
            detailedVirtualAssessment.isInSync
        )
    }

    protected fun getPressureAssessment(sensorValue: Float?): Quality {
        // Any reading of 25 or more is GOOD; lower, null or NaN readings stay UNKNOWN.
        return if (sensorValue?.within(fromInclusive = 25f) == true) {
            Quality.GOOD
        } else {
            Quality.UNKNOWN
        }
    }

    protected fun getTemperatureAssessment(sensorValue: Float?): Quality {
        // Bands include their lower bound, exclude their upper bound and are checked top to
        // bottom. For example, 18 is GOOD, 25 reaches the last band and is POOR, -18 is AVERAGE,
        // and anything below -100 is UNKNOWN.
        return when {
            sensorValue?.within(fromInclusive = 18f, to = 25f) == true -> {
                Quality.GOOD
            }
            sensorValue?.within(fromInclusive = -18f, to = 18f) == true -> {
                Quality.AVERAGE
            }
            sensorValue?.within(fromInclusive = -100f, to = -18f) == true -> {
                Quality.POOR
            }
            sensorValue?.within(fromInclusive = 25f) == true -> {
                Quality.POOR
            }
            else -> {
                Quality.UNKNOWN
            }
        }
    }

    protected fun getCO2Assessment(sensorValue: Float?): Quality {
        return when {
            // Negative readings match no band and give UNKNOWN. Because upper bounds are
            // exclusive, 800 is AVERAGE and 1000 is POOR.
            sensorValue?.within(fromInclusive = 0f, to = 800f) == true -> {
                Quality.GOOD
            }
            sensorValue?.within(fromInclusive = 800f, to = 1000f) == true -> {
                Quality.AVERAGE
            }
            sensorValue?.within(fromInclusive = 1000f) == true -> {
                Quality.POOR
            }
            else -> {
                Quality.UNKNOWN
            }
        }
    }

    protected fun getVOCAssessment(sensorValue: Float?): Quality {
        return when {
            // The same boundary rule applies: 250 is AVERAGE and 2000 is POOR.
            sensorValue?.within(fromInclusive = 0f, to = 250f) == true -> {
                Quality.GOOD
            }
            sensorValue?.within(fromInclusive = 250f, to = 2000f) == true -> {
                Quality.AVERAGE
            }
            sensorValue?.within(fromInclusive = 2000f) == true -> {
                Quality.POOR
            }
            else -> {
                Quality.UNKNOWN
            }
        }
    }

    protected fun getHumidityAssessment(sensorValue: Float?): Quality {
        // GOOD sits in the middle with AVERAGE on both sides. For example, 29.9 and 60 are
        // AVERAGE, 30 is GOOD, and 70 or more is POOR.
        return when {
            sensorValue?.within(fromInclusive = 0f, to = 25f) == true -> {
                Quality.POOR
            }
            sensorValue?.within(fromInclusive = 25f, to = 30f) == true -> {
                Quality.AVERAGE
            }
            sensorValue?.within(fromInclusive = 30f, to = 60f) == true -> {
                Quality.GOOD
            }
            sensorValue?.within(fromInclusive = 60f, to = 70f) == true -> {
                Quality.AVERAGE
            }
            sensorValue?.within(fromInclusive = 70f) == true -> {
                Quality.POOR
            }
            else -> {
                Quality.UNKNOWN
            }
        }
    }

    protected fun getRadonAssessment(sensorValue: Float?): Quality {
        return when {
            // 100 is AVERAGE, 150 is POOR, and negative readings are UNKNOWN.
            sensorValue?.within(fromInclusive = 0f, to = 100f) == true -> {
                Quality.GOOD
            }
            sensorValue?.within(fromInclusive = 100f, to = 150f) == true -> {
                Quality.AVERAGE
            }
            sensorValue?.within(fromInclusive = 150f) == true -> {
                Quality.POOR
            }
            else -> {
                Quality.UNKNOWN
            }
        }
    }

    protected fun getMoldAssessment(sensorValue: Float?): Quality {
        return when {
            // 3 is AVERAGE, and 6 or more is POOR.
            sensorValue?.within(fromInclusive = 0f, to = 3f) == true -> {
                Quality.GOOD
            }
            sensorValue?.within(fromInclusive = 3f, to = 6f) == true -> {
                Quality.AVERAGE
            }
            sensorValue?.within(fromInclusive = 6f) == true -> {
                Quality.POOR
            }
            else -> {
                Quality.UNKNOWN
            }
        }
    }

    /**
     * Tests this value against any mix of exclusive or inclusive lower and upper bounds. Omitted
     * bounds impose nothing, so a call with no bounds returns true. NaN fails every bound that is
     * given.
     */
    protected fun Float.within(
        from: Float? = null,
        fromInclusive: Float? = null,
        to: Float? = null,
        toInclusive: Float? = null
    ): Boolean {
        // Giving both forms of the same bound raises IllegalStateException.
        if ((from != null && fromInclusive != null) || (to != null && toInclusive != null)) {
            error("Conflicting arguments.")
        }
        var isWithin = true
        if (fromInclusive != null) {
            isWithin = isWithin && this >= fromInclusive
        }
        if (from != null) {
            isWithin = isWithin && this > from
        }
        if (toInclusive != null) {
            isWithin = isWithin && this <= toInclusive
        }
        if (to != null) {
            isWithin = isWithin && this < to
        }

        return isWithin
    }

    /**
     * Each entry is graded through getAssessment, so the same unsupported-sensor errors apply.
     */
    protected fun Map<Sensor, Number?>.assess(dataPoint: DataPoint): Assessment<DataPoint> {
        return buildMap {
            putAll(
                // Temperature is left out of the overall assessment
                this@assess.filter {
                    it.key != PhysicalSensor.TEMPERATURE
                }
            )
        }.map {
            getAssessment(it.key, it.value?.toFloat())
        }.filter {
            it.quality != Quality.UNKNOWN
        }.minByOrNull {
            it.quality.index
        }?.run {
            // The returned data is the whole DataPoint, not the graded values.
            Assessment(quality, dataPoint)
        } ?: run {
            Assessment(Quality.UNKNOWN, dataPoint)
        }
    }
}
