package com.cymetor.core.entities.instrument

/**
 * The assessment of a reading; severity orders them, so the most severe of several can be taken.
 */
enum class AirQualityAssessment(val severity: Int) {
    NO_ASSESSMENT(0), GOOD(1), WARNING(2), POOR(3)
}
