/*
 * Stores one record as a Realm object keyed by a string id, holding three timestamps and nullable
 * reading, status and firmware-version fields; Realm requires the class to be open.
 */
package com.cymetor.cymetor.models.data

import io.realm.RealmObject
import io.realm.annotations.Index
import io.realm.annotations.PrimaryKey
import io.realm.annotations.Required

open class RecordData: RealmObject() {

    /**
     * Must be assigned before the object is read or stored; reading it unset throws, including
     * from toString.
     */
    @PrimaryKey lateinit var id: String
    @Index @Required var recordedTimeMs: Long? = null
    var transferredTimeMs: Long? = null
    @Index var syncedTimeMs: Long? = null
    var temp: Float? = null
    var humidity: Float? = null
    var pressure: Float? = null
    var radonShortTermAvg: Int? = null
    var co2: Float? = null
    var voc: Float? = null
    var recordCounter: Int? = null
    var light: Int? = null
    var proximityEvent: Boolean? = null
    var error: Boolean? = null
    var debugInfo: String? = null
    var cycle: Int? = null
    var radonLongTermAvg: Int? = null
    var handWaves: Int? = null
    var accelEvent: Boolean? = null
    var accelOrientaion: Float? = null
    var batteryCharged: Int? = null
    var batteryVoltage: Int? = null
    var appState: Int? = null
    var sub1FwVersion: String? = null
    var mspFwVersion: String? = null
    var ccFwVersion: String? = null

    /**
     * Prints only the id and timestamps, leaving the reading fields out of the text.
     */
    override fun toString(): String =
        "RecordData(" +
                "id=$id, " +
                "recordedTimeMs=$recordedTimeMs, " +
                "syncedTimeMs=$syncedTimeMs, " +
                "transferredTimeMs=$transferredTimeMs)"
}
