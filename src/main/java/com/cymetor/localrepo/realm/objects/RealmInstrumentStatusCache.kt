/*
 * Realm entity caching the latest known status and readings for one instrument, keyed by serial
 * number; nullable fields stay null when unknown.
 */
package com.cymetor.localrepo.realm.objects

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import java.util.Date

open class RealmInstrumentStatusCache : RealmObject() {
    @PrimaryKey
    var serialNumber:String = ""
    var room: String? = null
    var location: String? = null
    var temp: Float? = null
    var humidity: Float? = null
    var pressure: Float? = null
    var voc: Float? = null
    var co2: Float? = null
    var radon: Float? = null
    var instrumentType: Int? = null
    var baseTime: Date? = null
    var lastSyncDate: Date? = null
    var masterAssessment: Int? = null
    var isSyncing: Boolean? = null
    /**
     * Unlike most fields here this is non-null, defaulting to false.
     */
    var isSelected: Boolean = false
}
