/*
 * Maps a relay code string to HUB or APP, ignoring case, and throws IllegalArgumentException for
 * null or unknown codes.
 */
package com.cymetor.cymetor.cloud

import java.util.Locale

enum class RelayDevice(val code: String) {

    HUB("HUB"),
    APP("APP");

    companion object {

        fun fromString(code: String?): RelayDevice {
            if (code != null) {
                // Upper-casing with the default locale lets an input like "hub" match HUB.
                val upperCode = code.toUpperCase(Locale.getDefault())
                RelayDevice.values().forEach {
                    if (it.code == upperCode) return it
                }
            }
            throw IllegalArgumentException("'$code' is not recognized as a RelayDevice.")
        }
    }
}
