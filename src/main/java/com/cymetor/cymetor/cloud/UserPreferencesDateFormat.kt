/*
 * Pairs time and date patterns for two regions and turns a stored code into one of them.
 */
package com.cymetor.cymetor.cloud

import java.util.Locale

enum class UserPreferencesDateFormat(val timeFormat: String, val dateFormat: String) {
    NORTH_AMERICA("hh:mm a", "MM.dd.yyyy"),
    EUR("HH:mm", "dd.MM.yyyy");

    companion object {
        val DEFAULT_FORMAT = NORTH_AMERICA
        /**
         * Matching ignores case, so "eur" gives EUR and "us" gives NORTH_AMERICA. Null gives
         * DEFAULT_FORMAT, and any other text throws IllegalArgumentException.
         */
        fun fromString(dateFormat: String?): UserPreferencesDateFormat = when(dateFormat?.toUpperCase(Locale.getDefault())) {
            "US" -> NORTH_AMERICA
            "EUR" -> EUR
            null -> DEFAULT_FORMAT
            else -> throw IllegalArgumentException("'$dateFormat' is not recognized as a UserPreferencesDateFormat.")
        }
    }
}
