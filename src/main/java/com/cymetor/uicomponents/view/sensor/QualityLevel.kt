/*
 * Quality rating of a reading: good, warning, poor or unknown.
 */
package com.cymetor.uicomponents.view.sensor

enum class QualityLevel {
    GOOD,
    WARNING,
    POOR,
    UNKNOWN
}
