/*
 * Represents a unit system stored by its desc string and converts it to the formatting layer's
 * PreferredUnit.
 */
package com.cymetor.cymetor.models

import com.cymetor.uicomponents.format.PreferredUnit

enum class MeasurementUnit(val desc: String) {
    METRIC("METRIC"), US("US");

    companion object {

        @Throws(IllegalStateException::class)
        fun fromDesc(desc: String): MeasurementUnit {
            values().forEach {
                if (it.desc == desc) {
                    return it
                }
            }
            throw IllegalStateException("$desc not found")
        }
    }

    fun toPreferredUnit(): PreferredUnit {
        // This when is exhaustive, so a new constant will not compile until it is mapped here.
        return when (this) {
            METRIC -> PreferredUnit.METRIC
            US -> PreferredUnit.US
        }
    }
}
