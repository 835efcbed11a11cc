package com.cymetor.cymetor.models.data

import io.realm.RealmObject
import io.realm.annotations.Required

/**
 * Realm model holding current sensor data
 */
open class CurrentSensorData : RealmObject() {
    /**
     * The captured timestamp as provided by current sensor data.
     */
    @Required
    var recordedTimeMs: Long? = null

    /**
     * Temperature of the current state of the provided sensor.
     */
    var temperature: Float? = null
    /**
     * Relative humidity of the current state of the provided sensor.
     */
    var humidity: Float? = null
    /**
     * Air pressure of the current state of the provided sensor.
     */
    var pressure: Float? = null
    /**
     * Carbon dioxide measurement of the current state of the provided sensor.
     */
    var co2: Float? = null
    /**
     * Volatile organic compounds (VOC) measurement of the current state of the provided sensor.
     */
    var voc: Float? = null
    /**
     * Radon concentration for the provided sensor.
     */
    var radon: Float? = null
    /**
     * Milliseconds timestamp of the last sync of the provided sensor.
     */
    var syncedTimeMs: Long? = null

    companion object {
        /**
         * Must match the class name, since Realm names the schema class by its simple name.
         */
        const val OBJECT_NAME = "CurrentSensorData"
    }
}
