package com.cymetor.cymetor.models.data

import io.realm.RealmObject
import io.realm.annotations.Index
import io.realm.annotations.PrimaryKey
import io.realm.annotations.Required

/**
 * A RealmObject representing a cache or disk record of the given user devices data. This object is
 * designed be able to sensibly augmented with a set of properties of all possible user
 * device types.
 */
open class UserDeviceData : RealmObject() {

    // ------------------------------------------------------------------------------------------
    //
    // PROPERTIES
    //
    // ------------------------------------------------------------------------------------------
    @Required @PrimaryKey @Index lateinit var serialNumber: String
    var mac: String? = null
    var batteryLevel: Int? = null
    @Required lateinit var roomName: String
    @Required var type: Int? = null
    @Required var startTimeMs: Long? = null
    var currentValues: String? = null
    var metaData: MetaData? = null
    var relayDevice: String? = null

    var lat: Double? = null
    var lng: Double? = null

    /**
     * Holds the temporary overrides applied through UserDeviceConfiguration.augment.
     */
    var transientConfiguration: UserDeviceConfiguration? = null

    var locationId: String
    var locationName: String
    var signalQuality: String

    var currentSensorData: CurrentSensorData? = null

    // ------------------------------------------------------------------------------------------
    //
    // FUNCTIONS
    //
    // ------------------------------------------------------------------------------------------
    init {
        // These properties are non-null and not lateinit, so they get defaults here. A fresh
        // record then satisfies their types before real values are assigned.
        locationId = ""
        locationName = ""
        // Defaults to the same code that UserDeviceSignalQuality.from returns for null or unknown
        // input.
        signalQuality = UserDeviceSignalQuality.NO_SIGNAL.code
    }

    companion object {

        // -- Metadata

        internal const val OBJECT_NAME = "UserDeviceData"
    }
}
