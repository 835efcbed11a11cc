/*
 * Wraps the list of per-sensor notification settings that the thresholds dialog observes and
 * draws.
 */
package com.cymetor.cymetor.usecase.managenotifications

data class Notifications(
    val settings: List<NotificationSetting>
)
