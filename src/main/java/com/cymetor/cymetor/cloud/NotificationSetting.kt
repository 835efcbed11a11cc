/*
 * Pairs a sensor type and threshold level with an enabled flag.
 */
package com.cymetor.cymetor.cloud

data class NotificationSetting(
    val sensorType: String,
    val thresholdLevel: String,
    val enabled: Boolean
)
