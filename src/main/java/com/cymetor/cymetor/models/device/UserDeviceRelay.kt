/*
 * Relay kinds a device can report through. from matches text against type without regard to case,
 * so "hub" gives HUB. It returns null for null or unknown input, including a RelayDevice whose
 * code is null.
 */
package com.cymetor.cymetor.models.device

import com.cymetor.cymetor.cloud.RelayDevice

enum class UserDeviceRelay(override val type: String) : UserDeviceRelayType {
    APP("APP"),
    HUB("HUB");

    companion object {
        fun from(value: String?): UserDeviceRelay? {
            if (value != null) {
                for (r in values()) if (r.toString().equals(value, ignoreCase = true)) return r
            }

            return null
        }

        fun from(relayDevice: RelayDevice?): UserDeviceRelay? {
            return from(relayDevice?.code)
        }
    }

    override fun toString(): String {
        return type
    }


}
