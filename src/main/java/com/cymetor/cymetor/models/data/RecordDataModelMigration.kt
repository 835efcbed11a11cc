/*
 * Realm schema migration for RecordData, timed as a Firebase Performance trace named
 * realmMigration. Only a start from version 1 changes anything: it adds the String field
 * sub1FwVersion, and other versions pass through untouched.
 */
package com.cymetor.cymetor.models.data

import com.cymetor.utilities.Log
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace

import io.realm.DynamicRealm
import io.realm.RealmObjectSchema

internal class RecordDataModelMigration : BaseModelMigration() {

    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
        val trace: Trace = FirebasePerformance.startTrace("realmMigration")
        Log.d(logTag, "––––– RecordDataModel MIGRATION –––––")
        if (oldVersion == 1L) {
            logStart(oldVersion)
            val model: RealmObjectSchema? = realm.schema.get("RecordData")

            // Does nothing if the schema has no RecordData class.
            model?.addField("sub1FwVersion", String::class.java)
            logEnd(oldVersion + 1)
        }
        trace.stop()
    }

}
