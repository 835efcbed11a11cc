package com.cymetor.cymetor.models.data

import io.realm.Realm
import io.realm.RealmMigration
import io.realm.annotations.RealmModule

/** Wraps the list of models that should be included in the schema. */
@RealmModule(classes = [MoldRecordData::class])
internal class VirtualRecordStoreModel {

    // ------------------------------------------------------------------------------------------
    //
    // DATA
    //
    // ------------------------------------------------------------------------------------------
    companion object {

        // -- Metadata

        /**
         * Version of the realm model, used to keep track of changes to the model to allow for
         * version migrations.
         */
        const val SCHEMA_VERSION: Long = 1

        // -- Realm initialisation

        /** Keep this updated with the latest version + changes of the schema */
        val migration: RealmMigration = VirtualRecordStoreModelMigration()

        /**
         * Clears only MoldRecordData, the single class in this module. Realm requires this to run
         * inside a write transaction.
         */
        fun deleteAll(realm: Realm) {
            realm.delete(MoldRecordData::class.java)
        }
    }
}
