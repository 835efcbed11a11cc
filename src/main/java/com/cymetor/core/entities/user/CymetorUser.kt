/*
 * Holds one account's identity, preferences and the instrument serial numbers tied to it. The
 * measurement unit is fixed when the object is built, from the JVM default locale. After that,
 * callers can overwrite it, and the serial list can grow or be swapped wholesale.
 */
package com.cymetor.core.entities.user

import com.cymetor.cymetor.models.MeasurementUnit

import java.util.Locale

class CymetorUser(
        val username: String,
        val userId: String,
        val intercomUserHash: String,
        val name: String) {
    var serialNumbers = arrayListOf<String>()
    private set
    
    var hasSeenOnboarding = false
    var type = CymetorUserType.CONSUMER
    var measurementUnit: MeasurementUnit?

    var lastSeenInstrument: String? = null
        private set

    init {
        // Only a default locale equal to Locale.US picks US units. Any other locale, such as en_CA
        // or es_US, gets METRIC.
        measurementUnit = if (Locale.getDefault() == Locale.US) {
            MeasurementUnit.US
        } else {
            MeasurementUnit.METRIC
        }
    }

    fun email(): String {
        return username
    }

    fun addSerialNumber(sn: String) {
        serialNumbers.add(sn)
    }

    @Synchronized
    fun addSerialNumbers(serialsNumbers: ArrayList<String>) {
        // This stores the caller's list instance instead of appending to the current one, so later
        // edits to that list show up here.
        this.serialNumbers = serialsNumbers
    }

    fun setLastUsedInstrument(lastSeenInstrument: String) {
        this.lastSeenInstrument = lastSeenInstrument
    }
}
