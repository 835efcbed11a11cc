/*
 * Realm entity holding one record of per-sample device metadata; fields default to zero, false or
 * null until set.
 */
package com.cymetor.localrepo.realm.objects

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class RealmInstrumentSampleMetaData : RealmObject() {
    /**
     * Primary key, so each sampleId identifies at most one stored row.
     */
    @PrimaryKey
    var sampleId: String = ""
    var cloudUploadTimestamp: Int = 0
    var bleSyncTimestamp: Int = 0
    var timestamp: Int = 0
    var recordCounter: Int = 0
    var cycle: Int = 0
    var basetime: Int = 0
    var mspFwVersion: String? = null
    var ccFwVersion: String? = null
    var batteryVoltage: Int? = null
    var batteryCharged:  Int? = null
    var proximityEvent: Boolean = false
    var accelEvent: Boolean = false
    var accelOrientaion: Float = 0.0f
    var error: Boolean = false
    var bleConnected: Boolean = false
    var appState: String? = null
    var verbose: String? = null
}
