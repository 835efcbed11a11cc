package com.cymetor.cymetor.models.data

import io.realm.Realm
import io.realm.RealmMigration
import io.realm.annotations.RealmModule

/**
 * A model class added here also has to be added to deleteAll, or its rows survive it.
 */
@RealmModule(classes = [
    UserDeviceData::class,
    UserDeviceConfiguration::class,
    MetaData::class,
    CurrentSensorData::class,
    UserData::class,
    Credentials::class
])
class DeviceStoreModel {

    companion object {

        /**
         * Raise this with every schema change so Realm runs the migration on older stores.
         */
        const val SCHEMA_VERSION = 6L

        /**
         * Must run inside a Realm write transaction; Realm throws otherwise.
         */
        fun deleteAll(realm: Realm) {
            realm.delete(UserDeviceData::class.java)
            realm.delete(UserDeviceConfiguration::class.java)
            realm.delete(MetaData::class.java)
            realm.delete(CurrentSensorData::class.java)
            realm.delete(UserData::class.java)
            realm.delete(Credentials::class.java)
        }

        /*
            Care should be taken when making changes to the DB models in order to avoid the need
            to explicitly perform migrations leading to the data loss.
         */
        val migration: RealmMigration = DeviceStoreModelMigration()
    }
}
