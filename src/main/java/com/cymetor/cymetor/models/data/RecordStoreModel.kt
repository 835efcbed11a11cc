/*
 * Realm module limited to RecordData that exposes its migration, its schema version and a helper
 * that deletes every stored RecordData.
 */
package com.cymetor.cymetor.models.data

import io.realm.Realm
import io.realm.RealmMigration
import io.realm.annotations.RealmModule

@RealmModule(classes = [RecordData::class])
class RecordStoreModel {
    companion object {
        val migration: RealmMigration = RecordDataModelMigration()

        const val SCHEMA_VERSION = 2L

        fun deleteAll(realm: Realm) {
            realm.delete(RecordData::class.java)
        }
    }
}
