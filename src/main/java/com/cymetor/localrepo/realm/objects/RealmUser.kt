/*
 * Realm model for a user keyed by a nullable username, holding profile fields, a refresh token,
 * the measurement unit and an owned list of instruments.
 */
package com.cymetor.localrepo.realm.objects

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class RealmUser : RealmObject() {

    @PrimaryKey
    var username: String? = null
    var name: String? = null
    /**
     * userId and intercomUserHash default to "unknown" rather than null, so readers need no null
     * checks.
     */
    var userId: String = "unknown"
    var hasSeenOnboarding: Boolean = false
    var type: Int = 0
    var intercomUserHash: String = "unknown"
    var lastUsedInstrument: String? = null
    var refreshToken: String? = null
    var measurementUnit: String = "METRIC"

    var instruments: RealmList<RealmInstrument> = RealmList()
    var createdAt: Int = 0
    var modifiedAt: Int = 0
    var syncedAt: Int = 0
}
