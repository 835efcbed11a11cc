/*
 * Tests per-instrument record storage in Realm: RealmManager gives each serial one configuration
 * for sensor records and another for mold-risk records. The tests write through transact, then
 * query with counts, sync-state filters, time ranges and sorting. Records go in as DTOs converted
 * by toRealmObject and come back detached through copyFromRealm and toDto. Both tests run on the
 * main thread inside withRealmContext.
 */
package com.cymetor.cymetor.models.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.cymetor.cymetor.persistence.RealmManager
import com.cymetor.cymetor.persistence.onMain
import com.cymetor.cymetor.persistence.withRealmContext
import com.cymetor.cymetor.utils.getRealm
import com.cymetor.cymetor.utils.transact
import io.realm.Realm
import io.realm.Sort
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RecordStoreTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var manager: RealmManager
    private val serial = "2930000001"

    @Before
    fun setUp() {
        Realm.init(context)
        manager = RealmManager(context)
    }

    /**
     * The id is the number as text, and a null syncedMs is what the unsynced query below looks
     * for.
     */
    private fun record(id: Int, timeMs: Long, syncedMs: Long? = null, radon: Int? = null) =
        RecordDataDto(id.toString(), recordedTimeMs = timeMs, syncedTimeMs = syncedMs, radonShortTermAvg = radon).toRealmObject()

    @Test
    fun recordsAreStoredUpsertedAndQueriedByTimeAndSyncState() = onMain {
        withRealmContext {
            val config = manager.getRecordRealmConfig(serial)
            // Record 1 is synced at 5, record 2 is unsynced, and record 3 carries radon 40 and is
            // unsynced.
            config.transact { realm -> listOf(record(1, 1000, 5), record(2, 2000), record(3, 3000, radon = 40)).forEach { realm.copyToRealmOrUpdate(it) } }
            // The same id replaces the stored record.
            config.transact { copyToRealmOrUpdate(record(2, 2000, syncedMs = 9)) }

            getRealm(config).use { realm ->
                val records = realm.where(RecordData::class.java)
                // Still three records after the upsert, and only record 3 stays unsynced because
                // record 2 gained syncedMs 9.
                assertEquals(3L, records.count())
                assertEquals(listOf("3"), realm.where(RecordData::class.java).isNull("syncedTimeMs").findAll().map { it.id })
                assertEquals(2L, realm.where(RecordData::class.java).isNotNull("syncedTimeMs").count())
                // between takes both ends; greaterThan leaves out the record at its bound.
                assertEquals(listOf("3", "2", "1"), realm.where(RecordData::class.java).between("recordedTimeMs", 1000L, 3000L)
                    .sort("recordedTimeMs", Sort.DESCENDING).findAll().map { it.id })
                assertEquals(listOf("3", "2"), realm.where(RecordData::class.java).greaterThan("recordedTimeMs", 1000L)
                    .sort("recordedTimeMs", Sort.DESCENDING).findAll().map { it.id })
                // Sorted newest first and filtered to records with radon, so record 3 at 3000
                // comes first.
                val latestRadon = realm.where(RecordData::class.java).sort("recordedTimeMs", Sort.DESCENDING).isNotNull("radonShortTermAvg").findFirst()!!
                // copyFromRealm detaches the row, so the DTO does not depend on the open realm.
                val copy = realm.copyFromRealm(latestRadon).toDto()
                assertEquals(40, copy.radonShortTermAvg)
            }
            // The configuration's own file on disk is non-empty, so the records were written to
            // it.
            assertTrue(File(config.path).length() > 0)
        }
    }

    @Test
    fun moldRecordsAreStoredPerDeviceAndUpsertedByTime() = onMain {
        withRealmContext {
            val config = manager.getVirtualRecordRealmConfig(serial)
            // Two records share time 2000, and the later one with value 3 replaces the earlier, so
            // the time works as the key and two rows remain.
            config.transact { realm ->
                listOf(MoldRecordDataDto(1000, 1f), MoldRecordDataDto(2000, 2f), MoldRecordDataDto(2000, 3f))
                    .forEach { realm.copyToRealmOrUpdate(it.toRealmObject()) }
            }
            val latest = config.getRealm().use { realm ->
                assertEquals(2L, realm.where(MoldRecordData::class.java).count())
                realm.where(MoldRecordData::class.java).sort("calculatedTimeMs", Sort.DESCENDING).findFirst()?.let { realm.copyFromRealm(it).toDto() }
            }
            assertEquals(MoldRecordDataDto(2000, 3f), latest)
            // isSynced holds up to exactly IN_SYNC_WINDOW_MS after the record's time and fails one
            // millisecond later.
            assertTrue(latest!!.isSynced(2000 + MoldRecordDataDto.IN_SYNC_WINDOW_MS))
            assertFalse(latest.isSynced(2001 + MoldRecordDataDto.IN_SYNC_WINDOW_MS))
            // Each serial has a store of its own.
            assertNull(manager.getVirtualRecordRealmConfig("2930000002").getRealm().use { it.where(MoldRecordData::class.java).findFirst() })
        }
    }
}
