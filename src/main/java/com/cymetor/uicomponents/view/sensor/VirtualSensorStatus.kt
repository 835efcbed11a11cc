/*
 * A sensor status that adds a nullable in-sync flag alongside value and quality.
 */
package com.cymetor.uicomponents.view.sensor

class VirtualSensorStatus(val isInSync: Boolean?, value: String, quality: QualityLevel) :
    SensorStatus(value, quality)
