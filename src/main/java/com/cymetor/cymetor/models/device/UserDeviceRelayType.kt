package com.cymetor.cymetor.models.device

/**
 * A way a device's data reaches the cloud. UNCHANGED asks to keep the current one.
 */
interface UserDeviceRelayType {
    val type: String

    companion object {
        val UNCHANGED = object : UserDeviceRelayType {
            override val type = "UNCHANGED"
        }
    }
}
