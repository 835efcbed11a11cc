/*
 * Exercises RealmManager against real Realm files under Robolectric: the one-time move of
 * credentials out of CredentialsKeeper into the main store, deleteAll across the main store and
 * each device's record store, the thread rules for opening stores, recovery after a failing
 * transaction, and migration of stores written at schema version 1. Writes through
 * coroutineTransact run inside onMain, which turns the paused main Looper so that Realm's posted
 * callbacks arrive. Record stores are reached only inside withRealmContext, because their configs
 * throw on the main thread. Each test builds its own RealmManager after setUp has run Realm.init.
 */
package com.cymetor.cymetor.persistence

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.cymetor.cymetor.authentication.AtUserCredentials
import com.cymetor.cymetor.authentication.CredentialsKeeper
import com.cymetor.cymetor.models.MeasurementUnit
import com.cymetor.cymetor.models.User
import com.cymetor.cymetor.models.data.Credentials
import com.cymetor.cymetor.models.data.DeviceStoreModel
import com.cymetor.cymetor.models.data.RecordData
import com.cymetor.cymetor.models.data.RecordStoreModel
import com.cymetor.cymetor.models.data.UserData
import com.cymetor.cymetor.models.data.UserDeviceConfiguration
import com.cymetor.cymetor.models.data.UserDeviceData
import com.cymetor.cymetor.utils.coroutineTransact
import com.cymetor.cymetor.utils.getRealm
import com.cymetor.cymetor.utils.transact
import io.realm.DynamicRealm
import io.realm.Realm
import io.realm.RealmConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class RealmManagerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        // Realm.init must run before any RealmManager or RealmConfiguration is built, and each
        // test gets a fresh application, so it runs before every test.
        Realm.init(context)
    }

    @Test
    fun mainStoreMovesLegacyCredentialsOnceAndKeepsTheUser() {
        // Seeds the legacy keeper so the first RealmManager has something to move; the expiry 1234
        // must come through unchanged as tokenExpiryTimeMs.
        CredentialsKeeper(context).putCredentials(AtUserCredentials("ann@example.com", "refresh", "id", "access", 1234L))

        // Opening the manager runs the move before the constructor returns, so the credentials are
        // readable on the next line.
        val manager = RealmManager(context)
        val credentials = manager.mainRealm.where(Credentials::class.java).findFirst()!!
        assertEquals("refresh", credentials.refreshToken)
        assertEquals("access", credentials.accessToken)
        assertEquals(1234L, credentials.tokenExpiryTimeMs)
        // The move also empties the legacy keeper; otherwise a later open could import the same
        // credentials again.
        assertNull(CredentialsKeeper(context).getCredentials())

        // coroutineTransact suspends and needs the main thread, so onMain drives it to completion
        // before the second open.
        onMain {
            manager.mainRealm.coroutineTransact { realm ->
                realm.copyToRealmOrUpdate(UserData().apply {
                    userId = "u1"; userName = "ann@example.com"; name = "Ann"
                    measurementUnit = MeasurementUnit.US.desc; toggles.add("pollen")
                })
            }
        }
        // A second open finds the store and does not run the move again.
        val again = RealmManager(context)
        // A count of exactly 1 shows that the second open neither re-imported nor duplicated the
        // credentials.
        assertEquals(1L, again.mainRealm.where(Credentials::class.java).count())
        // User wraps the stored UserData, so this checks that the stored unit string maps back to
        // MeasurementUnit.US and that the toggles list survives.
        val user = User(again.mainRealm.where(UserData::class.java).findFirst()!!)
        assertEquals("Ann", user.name)
        assertEquals(MeasurementUnit.US, user.measurementUnit)
        assertEquals(listOf("pollen"), user.toggles)

        // deleteAll suspends, so it runs in onMain; afterwards both the credentials and the user
        // row must be gone.
        onMain { again.deleteAll() }
        assertEquals(0L, again.mainRealm.where(Credentials::class.java).count())
        assertEquals(0L, again.mainRealm.where(UserData::class.java).count())
    }

    @Test
    fun deleteAllEmptiesTheRecordStoreOfEachDevice() {
        val manager = RealmManager(context)
        onMain {
            // Stores a device row so that its record store is among those deleteAll has to empty.
            manager.mainRealm.coroutineTransact { realm ->
                realm.copyToRealmOrUpdate(UserDeviceData().apply { serialNumber = "2930000001"; roomName = "Office"; type = 2; startTimeMs = 0L })
            }
            // getRecordStore wraps getRecordRealmConfig in withRealmContext, because that config
            // throws on the main thread; transact then writes one record into the store.
            manager.getRecordStore("2930000001").transact { it.copyToRealmOrUpdate(RecordData().apply { id = "1"; recordedTimeMs = 10L }) }
            manager.deleteAll()
            // Reopens the record store off the main thread, closing it through use, to check that
            // it is empty after deleteAll.
            assertEquals(0L, withRealmContext { manager.getRecordRealmConfig("2930000001").getRealm().use { it.where(RecordData::class.java).count() } })
        }
        // The device row itself is also removed from the main store.
        assertEquals(0L, manager.mainRealm.where(UserDeviceData::class.java).count())
    }

    @Test
    fun mainStoreStartsWithoutCredentialsWhenThereAreNoLegacyOnes() {
        val manager = RealmManager(context)
        // With nothing in CredentialsKeeper, the move creates no Credentials row.
        assertEquals(0L, manager.mainRealm.where(Credentials::class.java).count())
    }

    @Test
    fun storesAreOpenedOnTheirOwnThreads() {
        val manager = RealmManager(context)
        // On the test's main thread, both record-store configs throw IllegalStateException, which
        // is why the other tests fetch them inside withRealmContext.
        assertThrows<IllegalStateException> { manager.getRecordRealmConfig("2930000001") }
        assertThrows<IllegalStateException> { manager.getVirtualRecordRealmConfig("2930000001") }
        // A separate thread checks the opposite rule: the manager itself may only be created on
        // the main thread.
        val offMain = Executors.newSingleThreadExecutor()
        assertThrows<IllegalStateException> {
            try {
                // Future.get wraps the worker's exception in ExecutionException, so its cause is
                // rethrown for assertThrows to check the type.
                offMain.submit { RealmManager(context) }.get()
            } catch (e: java.util.concurrent.ExecutionException) {
                throw e.cause!!
            }
        }
        // Releases the executor's thread so it does not outlive the test.
        offMain.shutdown()
    }

    @Test
    fun aFailedTransactionReachesTheCallerAndTheStoreStaysWritable() {
        val manager = RealmManager(context)
        // RecordData belongs to the record stores' module, so querying it in the main store fails
        // inside the transaction; the failure has to pass out through coroutineTransact and onMain
        // to this runCatching.
        val failure = runCatching {
            onMain { manager.mainRealm.coroutineTransact { it.where(RecordData::class.java) } }
        }.exceptionOrNull()
        assertTrue(failure is IllegalArgumentException)
        // The write lock was given back, so the next transaction runs.
        onMain { manager.mainRealm.coroutineTransact { it.createObject(Credentials::class.java) } }
        // A count of 1 shows that the next transaction committed, which requires the failed one
        // not to have been left open.
        assertEquals(1L, manager.mainRealm.where(Credentials::class.java).count())
    }

    @Test
    fun storesAtOlderSchemaVersionsEndWithTheCurrentFields() {
        // The device store as it stood at version 1: before the steps of DeviceStoreModelMigration.
        val v1 = RealmConfiguration.Builder().name("devices.realm").schemaVersion(1L).modules(DeviceStoreModel()).build()
        // Opening once with the current module creates the file at version 1, and the dynamic
        // edits below then strip it back to the older layout that the migration has to upgrade.
        Realm.getInstance(v1).close()
        // DynamicRealm edits the schema by type and field names, without needing model classes
        // that match the file.
        DynamicRealm.getInstance(v1).use { realm ->
            realm.beginTransaction()
            // Removes the type and the fields that the current model has, and adds back the
            // connection field the older layout carried.
            realm.schema.remove("UserDeviceConfiguration")
            realm.schema.get("UserDeviceData")!!.removeField("transientConfiguration").removeField("relayDevice")
                .removeField("signalQuality").removeField("currentValues").addField("connection", String::class.java)
            realm.schema.get("UserData")!!.removeField("toggles")
            realm.commitTransaction()
        }

        // This open must migrate the version-1 device store, or the write below fails on fields it
        // lacks.
        val manager = RealmManager(context)
        onMain {
            manager.mainRealm.coroutineTransact { realm ->
                realm.copyToRealmOrUpdate(UserDeviceData().apply {
                    // Writing currentValues and transientConfiguration only works if the migration
                    // added those fields back.
                    serialNumber = "2930000001"; roomName = "Office"; type = 2; startTimeMs = 0L; currentValues = "{}"
                    // The final assertion expects this augmented configuration to come back from
                    // the store with relayDeviceTime above zero.
                    transientConfiguration = UserDeviceConfiguration.augment(UserDeviceConfiguration(), null)
                })
            }
            // The record store at version 1 had no sub1FwVersion.
            withRealmContext {
                val serial = "2930000001"
                // The name follows the records-<serial>.realm pattern, so that
                // getRecordRealmConfig for the same serial opens this version-1 file.
                val old = RealmConfiguration.Builder().name("records-$serial.realm").schemaVersion(1L).modules(RecordStoreModel()).build()
                Realm.getInstance(old).close()
                DynamicRealm.getInstance(old).use { realm ->
                    realm.beginTransaction()
                    // Drops sub1FwVersion, so the write below depends on the record store
                    // migration adding it back.
                    realm.schema.get("RecordData")!!.removeField("sub1FwVersion")
                    realm.commitTransaction()
                }
                // Fetching the config opens and migrates the old file; the write stores a value in
                // the restored field.
                manager.getRecordRealmConfig(serial).transact { it.copyToRealmOrUpdate(RecordData().apply { id = "1"; recordedTimeMs = 1L; sub1FwVersion = "1.2" }) }
                // Reads the value back through a fresh instance, closed by use, to check that the
                // field really holds it.
                assertEquals("1.2", manager.getRecordRealmConfig(serial).getRealm().use { it.where(RecordData::class.java).findFirst()!!.sub1FwVersion })
            }
        }
        // The main store can be read directly here because the test runs on the main thread, where
        // the manager was created.
        val device = manager.mainRealm.where(UserDeviceData::class.java).findFirst()!!
        assertEquals("{}", device.currentValues)
        assertTrue(device.transientConfiguration!!.relayDeviceTime > 0)
    }

    /**
     * Gets a record store config inside withRealmContext, so callers on the main thread don't hit
     * the thread check.
     */
    private suspend fun RealmManager.getRecordStore(serial: String) = withRealmContext { getRecordRealmConfig(serial) }

    /**
     * Passes only if the block throws an exception of type T; when nothing is thrown, the null
     * result fails the is-check, and the message names both the expected type and what was
     * actually thrown.
     */
    private inline fun <reified T : Throwable> assertThrows(block: () -> Unit) {
        val thrown = runCatching(block).exceptionOrNull()
        assertTrue("expected ${T::class.java.simpleName}, got $thrown", thrown is T)
    }
}
