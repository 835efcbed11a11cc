/*
 * Pairs a sensor reading's text value with its quality level.
 */
package com.cymetor.uicomponents.view.sensor

open class SensorStatus(val value: String, quality: QualityLevel) {
    val qualityLevel = quality
}
