/*
 * Builds a User by copying UserData fields once: a missing name becomes empty, a missing hash
 * becomes "unknown", and the region comes from Region.of.
 */
package com.cymetor.cymetor.models

import com.cymetor.cymetor.models.data.UserData
import com.cymetor.core.entities.Region

class User(userData: UserData) {
    val userName: String = userData.userName
    val name: String = userData.name ?: ""
    val userId: String = userData.userId
    val intercomUserHash: String = userData.intercomUserHash ?: "unknown"

    val region: Region = Region.of(userData.rfRegion)

    /**
     * toList copies the toggles, so later changes to userData don't reach this list.
     */
    val toggles: List<String> = userData.toggles.toList()

    // falls back to Metric if the stored measurement unit can't be parsed
    var measurementUnit: MeasurementUnit =
        try {
            MeasurementUnit.fromDesc(userData.measurementUnit)
        } catch (e: Exception) {
            MeasurementUnit.METRIC
        }
        private set
}
