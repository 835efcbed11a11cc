package com.cymetor.cymetor.models.data

import com.cymetor.utilities.Log
import io.realm.RealmMigration

/**
 * Base of the migrations of the app's realms, logging each step under the migration's class name.
 */
abstract class BaseModelMigration : RealmMigration {
    protected val logTag: String = javaClass.simpleName

    protected fun logStart(version: Long) {
        Log.d(logTag, "  Migrating from version $version")
    }

    protected fun logEnd(version: Long) {
        Log.d(logTag, "  Migrated to version $version")
    }
}
