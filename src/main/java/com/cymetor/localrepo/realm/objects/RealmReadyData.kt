/*
 * Realm entity storing one set of sample readings plus status fields per serial number, with a
 * generated uuid and integer sync, modify and create stamps.
 */
package com.cymetor.localrepo.realm.objects

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import java.util.Date
import java.util.UUID

open class RealmReadyData : RealmObject() {
    @PrimaryKey
    var serialNumber:String = ""
    /**
     * A fresh random UUID string is assigned when an instance is constructed.
     */
    var uuid: String = UUID.randomUUID().toString()
    var msp: String? = null
    var syncedAt: Int = 0
    var modifiedAt: Int = 0
    var createdAt: Int = 0
    // Sample
    var timestamp: Int? = null
    var radon: Float? = null
    var co2: Float? = null
    var temperature: Float? = null
    var humidity: Float? = null
    var voc: Float? = null
    var pressure: Float? = null

    // InstrumentStatus
    var baseTimeOfDataset: Date? = null
}
