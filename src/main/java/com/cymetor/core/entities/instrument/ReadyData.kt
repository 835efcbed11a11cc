/*
 * A mutable, flat snapshot of one instrument's readings and sync fields. Each instance gets a
 * fresh random UUID, and the readings stay null until assigned.
 */
package com.cymetor.core.entities.instrument

import java.util.Date
import java.util.UUID

class ReadyData {
    var serialNumber = ""
    var uuid = UUID.randomUUID().toString()
    var syncedAt: Date? = null
    var createdAt = 0
    var modifiedAt = 0
    var timestamp: Int? = null

    var baseTimeOfDataset: Date? = null
    var radon: Float? = null
    var humidity: Float? = null
    var temperature: Float? = null
    var co2: Float? = null
    var voc: Float? = null
    var pressure: Float? = null
    var msp: String? = null

    companion object
}
