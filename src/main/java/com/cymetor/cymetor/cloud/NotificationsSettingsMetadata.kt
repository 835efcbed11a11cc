/*
 * Wraps a list of notification settings held in the default field.
 */
package com.cymetor.cymetor.cloud

data class NotificationsSettingsMetadata(
    val default: List<NotificationSetting>
)
