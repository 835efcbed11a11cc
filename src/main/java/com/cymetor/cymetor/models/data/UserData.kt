/*
 * Holds the signed-in user's profile and settings as a Realm record keyed by userName, with
 * optional fields left null until set. The init block gives the two required non-lateinit fields
 * defaults, metric units and an empty toggle list, so a fresh instance is valid before it is
 * saved.
 */
package com.cymetor.cymetor.models.data

import com.cymetor.cymetor.models.MeasurementUnit
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.Required

/** A RealmObject representing the data of the signed-in user. */
open class UserData : RealmObject() {

    // ------------------------------------------------------------------------------------------
    //
    // PROPERTIES
    //
    // ------------------------------------------------------------------------------------------
    @Required lateinit var userId: String
    /**
     * userName, not userId, is the primary key, so each userName maps to at most one record.
     */
    @Required @PrimaryKey lateinit var userName: String
    var name: String? = null

    /**
     * Stored as a MeasurementUnit desc string.
     */
    @Required var measurementUnit: String

    @Required var toggles: RealmList<String>
    var rfRegion: String? = null

    var intercomUserHash: String? = null

    // ------------------------------------------------------------------------------------------
    //
    // CONSTRUCTION
    //
    // ------------------------------------------------------------------------------------------
    init {
        measurementUnit = MeasurementUnit.METRIC.desc
        toggles = RealmList()
    }

    // ------------------------------------------------------------------------------------------
    //
    // DATA
    //
    // ------------------------------------------------------------------------------------------
    companion object {

        // -- Realm

        internal const val OBJECT_NAME = "UserData"
    }
}
