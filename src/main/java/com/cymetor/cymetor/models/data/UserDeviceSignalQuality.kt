package com.cymetor.cymetor.models.data

import com.cymetor.cymetor.cloud.SignalQuality
import java.util.Locale

/**
 * An enum representing the various possible signal qualities of a user device. Use the
 * factory function [UserDeviceSignalQuality.from] to get a signal quality from a string.
 */
enum class UserDeviceSignalQuality(val code: String) {
    EXCELLENT("EXCELLENT"),
    GOOD("GOOD"),
    FAIR("FAIR"),
    POOR("POOR"),
    NO_SIGNAL("NO_SIGNAL");

    companion object {

        /**
         * Returns the enum representation of the given signal quality code. If the code is null or
         * does not exist in the enum, [NO_SIGNAL] will be returned.
         */
        fun from(code: String?): UserDeviceSignalQuality {
            if (code != null) {
                // Matching ignores case, so "good" resolves to GOOD.
                val upCaseCode = code.toUpperCase(Locale.getDefault())
                // The first enum entry whose code equals the upper-cased input is returned.
                enumValues<UserDeviceSignalQuality>().forEach { if (it.code == upCaseCode) return it }
            }
            // Null, empty or unrecognised codes all end up here.
            return NO_SIGNAL
        }

        /** @see [UserDeviceSignalQuality.from] */
        fun from(signalQuality: SignalQuality?): UserDeviceSignalQuality {
            // A null SignalQuality gives a null code, which maps to NO_SIGNAL.
            return from(signalQuality?.code)
        }
    }
}
