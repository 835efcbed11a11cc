/*
 * Bundles name, email, devices and preferences; only enabledToggles may be null.
 */
package com.cymetor.cymetor.cloud

data class ResUserMetadata(
        val name: String,
        val email: String,
        val devices: List<DeviceMetaData>,
        val preferences: UserPreferences,
        val enabledToggles: List<String>?
)
