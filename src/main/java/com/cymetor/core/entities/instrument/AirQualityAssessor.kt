/*
 * Grades single sensor readings as GOOD, WARNING, POOR or NO_ASSESSMENT against fixed per-sensor
 * bands, and rolls several readings into one master grade for an instrument. getAssessment
 * dispatches on sensor type to a private band checker, which tests its bands in order and returns
 * the first that accepts the value. getMasterAssessment grades classic wave instruments by radon
 * alone and all others by their most severe reading. The object holds no state, so calls need no
 * order.
 */
package com.cymetor.core.entities.instrument

object AirQualityAssessor {

    /**
     * A null reading or a sensor type with no checker yields NO_ASSESSMENT; alwaysAssess only
     * reaches the temperature checker.
     */
    fun getAssessment(
        sensorType: Sensor.Type,
        sensorValue: Float?,
        alwaysAssess: Boolean = false
    ): AirQualityAssessment {
        // The return inside run leaves getAssessment itself, so the final return below runs only
        // when sensorValue is null.
        sensorValue?.run {
            return when (sensorType) {
                Sensor.Type.RADON_24H_AVG -> getRadonAssessment(this)
                Sensor.Type.TEMPERATURE -> getTemperatureAssessment(this, alwaysAssess)
                Sensor.Type.HUMIDITY -> getHumidityAssessment(this)
                Sensor.Type.CO2 -> getCO2Assessment(this)
                Sensor.Type.VOC -> getVOCAssessment(this)
                Sensor.Type.PRESSURE -> getPressureAssessment(this)
                else -> AirQualityAssessment.NO_ASSESSMENT
            }
        }

        return AirQualityAssessment.NO_ASSESSMENT
    }


    // Pressure
    private fun getPressureAssessment(sensorValue: Float): AirQualityAssessment {
        // Any reading this range from 0 upward accepts counts as GOOD; pressure never grades
        // WARNING or POOR, and other values fall through to NO_ASSESSMENT.
        if (Range(true, 0f, Float.MAX_VALUE, false).contains(sensorValue)) {
            return AirQualityAssessment.GOOD
        }

        return AirQualityAssessment.NO_ASSESSMENT
    }

    // Temperature
    private fun getTemperatureAssessment(
        sensorValue: Float,
        alwaysAssess: Boolean
    ): AirQualityAssessment {
        // Temperature is graded only on request; with alwaysAssess false, the default, every
        // reading yields NO_ASSESSMENT.
        if (alwaysAssess) {
            if (Range(
                    true,
                    18f,
                    25f,
                    true
                ).contains(sensorValue)
            ) {
                return AirQualityAssessment.GOOD
            }

            // Bands share edges, e.g. 18 ends both this range and the GOOD one, so an edge value
            // both accept takes the earlier GOOD result.
            if (Range(
                    true,
                    -18f,
                    18f,
                    false
                ).contains(sensorValue)
            ) {
                return AirQualityAssessment.WARNING
            }

            if (Range(
                    true,
                    -100f,
                    -18f,
                    false
                ).contains(sensorValue)
            ) {
                return AirQualityAssessment.POOR
            }

            // Heat above 25 grades POOR too, e.g. 30 misses the three earlier bands and lands
            // here.
            if (Range(
                    false,
                    25f,
                    Float.MAX_VALUE,
                    false
                ).contains(sensorValue)
            ) {
                return AirQualityAssessment.POOR
            }
        }

        return AirQualityAssessment.NO_ASSESSMENT
    }

    // CO2
    private fun getCO2Assessment(sensorValue: Float): AirQualityAssessment {
        // Bands rise in steps, e.g. 650 grades GOOD, 900 WARNING and 1200 POOR.
        if (Range(
                true,
                0f,
                800f,
                false
            ).contains(sensorValue)
        ) {
            return AirQualityAssessment.GOOD
        }

        if (Range(
                true,
                800f,
                1000f,
                false
            ).contains(sensorValue)
        ) {
            return AirQualityAssessment.WARNING
        }

        if (Range(
                true,
                1000f,
                Float.MAX_VALUE,
                false
            ).contains(sensorValue)
        ) {
            return AirQualityAssessment.POOR
        }

        return AirQualityAssessment.NO_ASSESSMENT
    }

    // VOC
    private fun getVOCAssessment(sensorValue: Float): AirQualityAssessment {
        // Same three-step scheme as CO2 with edges at 100 and 500, e.g. 250 grades WARNING.
        if (Range(
                true,
                0f,
                100f,
                false
            ).contains(sensorValue)
        ) {
            return AirQualityAssessment.GOOD
        }

        if (Range(
                true,
                100f,
                500f,
                false
            ).contains(sensorValue)
        ) {
            return AirQualityAssessment.WARNING
        }

        if (Range(
                true,
                500f,
                Float.MAX_VALUE,
                false
            ).contains(sensorValue)
        ) {
            return AirQualityAssessment.POOR
        }

        return AirQualityAssessment.NO_ASSESSMENT
    }

    // Humidity
    private fun getHumidityAssessment(sensorValue: Float): AirQualityAssessment {
        // GOOD sits in the middle with WARNING bands on each side and POOR beyond them, so checks
        // run from the centre outwards; e.g. 65 misses 30 to 60 and matches the 60 to 70 WARNING
        // band.
        if (Range(
                true,
                30f,
                60f,
                false
            ).contains(sensorValue)
        ) {
            return AirQualityAssessment.GOOD
        }

        if (Range(
                true,
                25f,
                30f,
                false
            ).contains(sensorValue)
        ) {
            return AirQualityAssessment.WARNING
        }

        if (Range(
                true,
                60f,
                70f,
                false
            ).contains(sensorValue)
        ) {
            return AirQualityAssessment.WARNING
        }

        if (Range(
                true,
                0f,
                25f,
                false
            ).contains(sensorValue)
        ) {
            return AirQualityAssessment.POOR
        }

        if (Range(
                true,
                70f,
                Float.MAX_VALUE,
                true
            ).contains(sensorValue)
        ) {
            return AirQualityAssessment.POOR
        }

        return AirQualityAssessment.NO_ASSESSMENT
    }

    // Radon
    private fun getRadonAssessment(sensorValue: Float): AirQualityAssessment {
        // Bands for the 24 hour radon average, e.g. 120 lies past 100 and below 150 and grades
        // WARNING.
        if (Range(
                true,
                0f,
                100f,
                false
            ).contains(sensorValue)
        ) {
            return AirQualityAssessment.GOOD
        }

        if (Range(
                true,
                100f,
                150f,
                false
            ).contains(sensorValue)
        ) {
            return AirQualityAssessment.WARNING
        }

        if (Range(
                true,
                150f,
                Float.MAX_VALUE,
                false
            ).contains(sensorValue)
        ) {
            return AirQualityAssessment.POOR
        }

        return AirQualityAssessment.NO_ASSESSMENT
    }

    fun getMasterAssessment(
        sensorValues: HashMap<Sensor.Type, Float>,
        instrumentType: Instrument.Type
    ): AirQualityAssessment {
        // Classic wave generations 1 and 2 are graded by radon alone; every other instrument type
        // takes the worst grade of all its readings.
        return if (isClassicWave(instrumentType)) {
            classicWaveMasterAssessment(sensorValues)
        } else {
            getMostSevereAssessment(sensorValues)
        }
    }

    private fun getMostSevereAssessment(sensorValues: HashMap<Sensor.Type, Float>): AirQualityAssessment {
        // Readings are graded without alwaysAssess, so temperature never raises the result here;
        // the highest severity wins, and an empty map makes maxBy return null, replaced by
        // NO_ASSESSMENT.
        return sensorValues
            .map { getAssessment(it.key, it.value) }
            .maxBy { it.severity } ?: AirQualityAssessment.NO_ASSESSMENT
    }

    private fun isClassicWave(instrumentType: Instrument.Type): Boolean {
        return instrumentType == Instrument.Type.WAVE_CLASSIC_GEN_1 || instrumentType == Instrument.Type.WAVE_CLASSIC_GEN_2
    }

    private fun classicWaveMasterAssessment(sensorValues: HashMap<Sensor.Type, Float>): AirQualityAssessment {
        // Other readings are ignored; with no radon key the result is NO_ASSESSMENT even if other
        // sensors reported.
        return sensorValues[Sensor.Type.RADON_24H_AVG]?.run {
            getAssessment(Sensor.Type.RADON_24H_AVG, this)
        } ?: AirQualityAssessment.NO_ASSESSMENT
    }
}
