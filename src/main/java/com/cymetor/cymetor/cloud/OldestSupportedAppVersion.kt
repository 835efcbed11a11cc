/*
 * Holds the oldest supported app version string for Android and iOS.
 */
package com.cymetor.cymetor.cloud

data class OldestSupportedAppVersion(
    val oldestSupportedAndroidAppVersion: String,
    val oldestSupportedIOSAppVersion: String
)
