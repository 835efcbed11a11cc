/*
 * Schema helpers used by the migrations: one sets nullability and ignores an
 * IllegalStateException, and the other runs a callback on a named object schema or logs an error
 * when it is missing.
 */
package com.cymetor.cymetor.models.data

import com.cymetor.utilities.Log

import io.realm.RealmObjectSchema
import io.realm.RealmSchema

internal fun RealmObjectSchema.safelySetNullable(field: String, isNullable: Boolean): RealmObjectSchema {
    try {
        this.setNullable(field, isNullable)
    } catch (e: IllegalStateException) {
        // ignored, the field keeps its current nullability
    }
    return this
}

internal fun RealmSchema.getOrLogError(objectName: String, logTag: String, fn: (RealmObjectSchema) -> Unit) {
    get(objectName)?.let { fn(it) } ?: Log.e(logTag, "  Cannot find Realm object: '$objectName'")
}
