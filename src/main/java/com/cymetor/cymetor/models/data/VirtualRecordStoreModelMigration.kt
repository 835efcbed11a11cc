/*
 * Migrates the virtual record store's Realm schema by stepping a version counter up from
 * oldVersion, logging each step, and times the run with a Firebase Performance trace.
 */
package com.cymetor.cymetor.models.data

import com.cymetor.utilities.Log
import com.google.firebase.perf.FirebasePerformance
import io.realm.DynamicRealm

internal class VirtualRecordStoreModelMigration : BaseModelMigration() {

    // ------------------------------------------------------------------------------------------
    //
    // FUNCTIONS
    //
    // ------------------------------------------------------------------------------------------

    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
        // -- Initialisation

        val trace = FirebasePerformance.startTrace("realmMigration")
        Log.d(logTag, "––––– VirtualRecordStoreModel MIGRATION –––––")
        var version = oldVersion

        // -- Processing

        if (version == 1.toLong()) {
            // The step from version 1 changes no schema; it only logs and advances the counter to
            // 2.
            logStart(version)
            version++
            logEnd(version)
        }

        // -- Completion
        trace.stop()
    }
}
