/*
 * Pairs an on/off flag and a threshold level with one sensor's display configuration.
 */
package com.cymetor.cymetor.usecase.managenotifications

import com.cymetor.uicomponents.view.sensor.SensorViewConfig

data class NotificationSetting(
    val active: Boolean,
    val threshold: NotificationThreshold,
    val config: SensorViewConfig
)
