/*
 * Realm model for one timestamped sample, with a list of per-sensor values, optional metadata and
 * an integer source code; Realm fills segments with every RealmSegment whose samples list contains
 * this object.
 */
package com.cymetor.localrepo.realm.objects

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.LinkingObjects
import io.realm.annotations.PrimaryKey

open class RealmSample : RealmObject() {

    @PrimaryKey
    var sampleId: String = ""
    var timestamp: Int = 0
    var values: RealmList<RealmSampleValue> = RealmList()
    var groupBy: Int = -1

    var meta: RealmInstrumentSampleMetaData? = null

    var src: Int = RealmDataProvider.UNDEFINED.value

    var createdAt: Int = 0
    var modifiedAt: Int = 0
    var syncedAt: Int = 0

    /**
     * This is a read-only backlink of RealmSegment.samples, so add a sample to a segment through
     * that list, not here.
     */
    @LinkingObjects("samples")
    val segments: RealmResults<RealmSegment>? = null
}
