package com.cymetor.localrepo.realm.objects

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A legacy instrument; RealmSegment.instruments links back through segments.
 */
open class RealmInstrument : RealmObject() {
    @PrimaryKey
    var serialNumber: String = ""
    var segments: RealmList<RealmSegment> = RealmList()
}
