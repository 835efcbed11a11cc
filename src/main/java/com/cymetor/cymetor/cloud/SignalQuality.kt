/*
 * Maps a signal-quality code to one of five levels, with NO_SIGNAL as the fallback.
 */
package com.cymetor.cymetor.cloud

import java.util.Locale

enum class SignalQuality(val code: String) {
    EXCELLENT("EXCELLENT"),
    GOOD("GOOD"),
    FAIR("FAIR"),
    POOR("POOR"),
    NO_SIGNAL("NO_SIGNAL");

    companion object {
        fun fromString(code: String?): SignalQuality {
            // The input is uppercased with the default locale, so "good" matches GOOD, while null
            // or unknown codes give NO_SIGNAL.
            return values().find { it.code == code?.toUpperCase(Locale.getDefault()) } ?: NO_SIGNAL
        }
    }
}
