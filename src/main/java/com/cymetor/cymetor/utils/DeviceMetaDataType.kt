/*
 * Maps the type string of cloud device metadata to the app's device type.
 */
package com.cymetor.cymetor.utils

import com.cymetor.cymetor.cloud.DeviceMetaData
import com.cymetor.cymetor.models.data.UserDeviceType

/**
 * Matching is exact and case-sensitive, and any other string gives null.
 */
fun DeviceMetaData.type() = when (type) {
    "wave" -> UserDeviceType.WAVE_CLASSIC_GEN_1
    "wave2" -> UserDeviceType.WAVE_CLASSIC_GEN_2
    "wavePlus" -> UserDeviceType.WAVE_PLUS_GEN_1
    "waveMini" -> UserDeviceType.WAVE_MINI_GEN_1
    "waveMist" -> UserDeviceType.WAVE_MIST_GEN_1
    "hub" -> UserDeviceType.HUB
    else -> null
}
