/*
 * Holds a user's settings. When not given, units default to the metric description, the date
 * format to NORTH_AMERICA's name, the pro flag to false and the RF region to UNDEFINED.
 */
package com.cymetor.cymetor.cloud

import com.cymetor.cymetor.models.MeasurementUnit
import com.cymetor.core.entities.Region

data class UserPreferences(
    val measurementUnits: String = MeasurementUnit.METRIC.desc,
    val proUser: Boolean = false,
    val userId: String,
    val androidIntercomUserHash: String?,
    val language: String?,
    val dateFormat: String = UserPreferencesDateFormat.DEFAULT_FORMAT.name,
    val tempUnit: String,
    val radonUnit: String,
    val rfRegion: Region = Region.UNDEFINED
)
