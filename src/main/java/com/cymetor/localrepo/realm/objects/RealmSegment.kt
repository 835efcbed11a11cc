/*
 * Realm model for a measured span starting at startDate, with an ordered list of samples, optional
 * ready data, position, room and location, an air quality value and a source code. Realm fills
 * instruments from RealmInstrument.segments.
 */
package com.cymetor.localrepo.realm.objects

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.LinkingObjects
import io.realm.annotations.PrimaryKey
import java.util.UUID

open class RealmSegment : RealmObject() {

    @PrimaryKey
    var segmentId: String = ""
    var startDate: Int = 0
    /**
     * endDate is nullable while startDate is not, so a segment can exist with only its start set.
     */
    var endDate: Int? = null
    var samples: RealmList<RealmSample> = RealmList()
    var readyData: RealmReadyData? = null
    /**
     * Every construction assigns a new random UUID, apart from the segmentId primary key.
     */
    var uuid: String = UUID.randomUUID().toString()
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var airQuality: Long = 0
    var gapSolvedDate: Int = 0
    var src: Int = RealmDataProvider.UNDEFINED.value
    var room: String? = null
    var location: String? = null

    var createdAt: Int = 0
    var modifiedAt: Int = 0
    var syncedAt: Int = 0

    @LinkingObjects("segments")
    val instruments: RealmResults<RealmInstrument>? = null
}
