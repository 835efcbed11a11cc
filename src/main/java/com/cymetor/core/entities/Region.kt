/*
 * Maps optional region strings to enum constants, treating a null or unknown string as UNDEFINED.
 */
package com.cymetor.core.entities

import com.cymetor.utilities.StringIdentifiable

enum class Region(val value: String?) : StringIdentifiable {
    EUROPE("EUROPE"),
    NORTH_AMERICA("NORTH_AMERICA"),
    UNDEFINED(null);

    override val identifier: String
        get() = value ?: ""

    val isUndefined: Boolean
        get() = value == null

    override fun toString(): String {
        return value ?: "UNDEFINED"
    }

    companion object {
        fun of(value: String?): Region {
            // Matching is exact and case-sensitive, so "europe" or null both yield UNDEFINED.
            return values().firstOrNull { it.value == value } ?: UNDEFINED
        }
    }
}
