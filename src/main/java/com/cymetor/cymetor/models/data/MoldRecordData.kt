package com.cymetor.cymetor.models.data

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A mold risk index calculated for a point in time, stored in a device's virtual record realm.
 * Records are upserted by their time.
 */
open class MoldRecordData : RealmObject() {
    @PrimaryKey
    var calculatedTimeMs: Long = 0
    var moldIndex: Float = 0f
}
