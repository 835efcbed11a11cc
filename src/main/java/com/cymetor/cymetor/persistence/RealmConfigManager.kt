package com.cymetor.cymetor.persistence

import io.realm.Realm
import io.realm.RealmConfiguration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/**
 * The app's realms: the main realm, and one record realm and one virtual record realm per device
 * serial.
 */
interface RealmConfigManager {
    val mainRealm: Realm
    fun getRecordRealmConfig(serial: String): RealmConfiguration
    fun getVirtualRecordRealmConfig(serial: String): RealmConfiguration
    suspend fun deleteAll()
    fun deleteRecordRealm(serial: String)
}

/**
 * Runs the block on the single RealmThread, where the record realms are opened.
 */
suspend fun <T> withRealmContext(block: suspend CoroutineScope.() -> T): T =
    withContext(RealmManager.dispatchContext, block)
