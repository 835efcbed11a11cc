/*
 * Holds VOC, humidity, temperature and mold readings, plus a flag deciding whether the mold view
 * is shown.
 */
package com.cymetor.uicomponents.view.sensor

class WaveMiniSensorData(
    val voc: SensorStatus,
    val humidity: SensorStatus,
    val temperature: SensorStatus,
    val mold: VirtualSensorStatus,
    val shouldShowMold: Boolean
) : SensorData()
