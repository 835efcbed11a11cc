/*
 * Realm model pairing a sensor type code with one float reading; samples backlinks
 * RealmSample.values.
 */
package com.cymetor.localrepo.realm.objects

import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.LinkingObjects

open class RealmSampleValue(
    var sensor: Int = CymetorRealmSensorType.UNDEFINED.value,
    var value: Float = 0f
) : RealmObject() {
    @LinkingObjects("values")
    val samples: RealmResults<RealmSample>? = null
}
