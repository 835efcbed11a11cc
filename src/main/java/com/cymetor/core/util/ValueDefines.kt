package com.cymetor.core.util

/**
 * Defaults written to an instrument's UI settings and used for a new device's position; they
 * match the older generation's MeasurementDefines, BluetoothSyncHandler and Location defaults.
 */
object ValueDefines {
    const val DEFAULT_RADON_WARNING_LEVEL = 100
    const val DEFAULT_RADON_HIGH_LEVEL = 150
    const val DEFAULT_RADON_LIMIT_DAYS = 360
    const val DEFAULT_DAYTIME_START = 9
    const val DEFAULT_DAYTIME_END = 21
    const val DEFAULT_LATITUDE = 59.918899
    const val DEFAULT_LONGITUDE = 10.7296083
}
