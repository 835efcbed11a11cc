/*
 * Maps a user's stored measurement unit to the preferred unit the value formatter uses.
 */
package com.cymetor.cymetor.utils

import com.cymetor.cymetor.models.MeasurementUnit
import com.cymetor.core.entities.user.CymetorUser
import com.cymetor.uicomponents.format.PreferredUnit

class MeasurementUnitMapper {

    companion object {
        fun mapToPreferredUnit(atUser : CymetorUser) : PreferredUnit {
            // Only US maps to US; every other unit value falls back to METRIC.
            return when(atUser.measurementUnit) {
                MeasurementUnit.US -> PreferredUnit.US
                else -> { PreferredUnit.METRIC }
            }
        }
    }
}
