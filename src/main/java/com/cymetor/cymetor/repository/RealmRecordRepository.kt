/*
 * Reads and writes sensor records for one device serial in two Realm databases: RecordData lives
 * in the record realm, and MoldRecordData lives in the virtual record realm. Each method runs
 * inside withRealmContext and opens its own Realm from the config manager. The `use` block closes
 * that Realm again, so results are turned into DTOs before it ends. Writes go through transact
 * with copyToRealmOrUpdate, so a record with the same primary key replaces the stored one. A null
 * syncedTimeMs marks a record as unsynced, and a set value marks it as synced.
 */
package com.cymetor.cymetor.repository

import com.cymetor.cymetor.models.data.MoldRecordData
import com.cymetor.cymetor.models.data.MoldRecordDataDto
import com.cymetor.cymetor.models.data.RecordData
import com.cymetor.cymetor.models.data.RecordDataDto
import com.cymetor.cymetor.models.data.toDto
import com.cymetor.cymetor.models.data.toRealmObject
import com.cymetor.cymetor.persistence.RealmConfigManager
import com.cymetor.cymetor.persistence.withRealmContext
import com.cymetor.cymetor.utils.getRealm
import com.cymetor.cymetor.utils.transact
import com.cymetor.utilities.Log

import io.realm.Sort

import java.io.File

/**
 * Hands serial, credentialRepository and TAG up to RecordRepository, which supplies `serial` and
 * isAuthenticated to the methods below.
 */
class RealmRecordRepository(
    private val realmManager: RealmConfigManager,
    credentialRepository: CredentialRepository,
    serial: String
) : RecordRepository(serial, credentialRepository, TAG) {

    /**
     * Returns a list with at most one element: the synced record with the highest recordedTimeMs,
     * or an empty list if no record is synced.
     */
    override suspend fun getLatestSyncedRecords(from: Long?) = withRealmContext {
        getRealm(realmManager.getRecordRealmConfig(serial)).use { realm ->
            Log.d(TAG, "Record realm for $serial is open to get latest samples")
            val record = realm.where(RecordData::class.java)
                .isNotNull("syncedTimeMs")
                .sort("recordedTimeMs", Sort.DESCENDING).findFirst()
                ?.let {
                    Log.d(TAG, "Latest synced record $it")
                    // copyFromRealm detaches the object, so the DTO does not depend on the Realm
                    // that `use` closes right after.
                    listOf(realm.copyFromRealm(it).toDto())
                }
                ?: run {
                    Log.d(TAG, "0 synced records found in realm")
                    listOf()
                }
            Log.d(TAG, "${record.firstOrNull()?.let { "Fetched latest synced sample $it" } ?: "No latest sample"}")
            record
        }
    }

    override suspend fun storeRecords(records: List<RecordDataDto>) = withRealmContext {
        realmManager.getRecordRealmConfig(serial).transact {
            Log.d(TAG, "Begin storing ${records.size} records into $serial")
            records.forEach {
                val entity = it.toRealmObject()
                // A DTO whose primary key is already stored overwrites that row, so storing the
                // same record twice leaves a single row.
                copyToRealmOrUpdate(entity)
            }
        }
        Log.d(TAG, "Success storing ${records.size} records into $serial")
        true
    }

    override suspend fun getUnsyncedRecords() = withRealmContext {
        getRealm(realmManager.getRecordRealmConfig(serial)).use {
            Log.d(TAG, "Record realm for $serial is open to get unsynced samples")
            val records = mutableListOf<RecordDataDto>()
            // Results are not sorted, so callers get the records in whatever order Realm returns
            // them.
            it.where(RecordData::class.java).isNull("syncedTimeMs").findAll().forEach { record ->
                records.add(it.copyFromRealm(record).toDto())
            }
            Log.d(TAG, "${records.size} un-synced records found")
            records
        }
    }

    override suspend fun getRecords(fromMs: Long, toMs: Long?, onlyUnsynced: Boolean) = withRealmContext {
        val start = System.nanoTime()
        getRealm(realmManager.getRecordRealmConfig(serial)).use {
            Log.d(TAG, "Virtual record realm for $serial is open")
            val query = it.where(RecordData::class.java).run {
                // With toMs null, the query is a strict greaterThan, so a record at exactly fromMs
                // is left out. Realm's between includes both ends: with fromMs=1000 and toMs=2000,
                // records at 1000 and 2000 are both returned.
                if (toMs == null) greaterThan("recordedTimeMs", fromMs) else between("recordedTimeMs", fromMs, toMs)
            }
            // RealmQuery methods add the filter to the same query object, so the returned value
            // can be ignored here.
            if (onlyUnsynced) query.isNull("syncedTimeMs")
            val records = query.sort("recordedTimeMs", Sort.DESCENDING).findAll()
            val recordsList = mutableListOf<RecordDataDto>()
            records.forEach { record ->
                recordsList.add(it.copyFromRealm(record).toDto())
            }
            // Elapsed nanoseconds divided by 1_000_000 gives whole milliseconds.
            Log.d(TAG, "Fetched ${recordsList.size} records in ${(System.nanoTime() - start) / 1_000_000} ms")
            recordsList
        }
    }

    /**
     * Uses the same range rules as getRecords but without the unsynced filter. It maps the managed
     * results to DTOs directly, with no copyFromRealm, which only works because the mapping runs
     * inside `use` while the Realm is still open.
     */
    suspend fun getDirectRealmRecords(fromMs: Long, toMs: Long?) = withRealmContext {
        val start = System.nanoTime()
        getRealm(realmManager.getRecordRealmConfig(serial)).use {
            Log.d(TAG, "Record realm for $serial is open")
            val query = it.where(RecordData::class.java).run {
                if (toMs == null) greaterThan("recordedTimeMs", fromMs) else between("recordedTimeMs", fromMs, toMs)
            }
            val results = query.sort("recordedTimeMs", Sort.DESCENDING).findAll()
            Log.d(TAG, "Fetched ${results.size} records in ${(System.nanoTime() - start) / 1_000_000} ms")
            results.map { record -> record.toDto() }
        }
    }

    /**
     * Removes every RecordData from the record realm; mold records in the virtual record realm are
     * left as they are.
     */
    override suspend fun deleteAllRecords() {
        return withRealmContext {
            val realmConfig = realmManager.getRecordRealmConfig(serial)
            realmConfig.transact {
                delete(RecordData::class.java)
                Log.d(TAG, "Deleted all record data for $serial")
            }
        }
    }

    override suspend fun markRecordsAsSynced(records: List<RecordDataDto>) {
        return withRealmContext {
            val realmConfig = realmManager.getRecordRealmConfig(serial)
            realmConfig.transact {
                // The timestamp is read once before the loop, so every record in one call gets the
                // same syncedTimeMs.
                val currentTime = System.currentTimeMillis()
                records.forEach { record ->
                    copyToRealmOrUpdate(record.toRealmObject().apply { syncedTimeMs = currentTime })
                }
            }
        }
    }

    suspend fun getStorageSizeBytes() = withRealmContext {
        // Gives null when the config has no path; File.length returns 0 if the file does not
        // exist.
        realmManager.getRecordRealmConfig(serial).path?.let {
            File(it).length()
        }
    }

    suspend fun getTotalRecordCount() = withRealmContext {
        getRealm(realmManager.getRecordRealmConfig(serial)).use {
            it.where(RecordData::class.java).count()
        }
    }

    suspend fun getSyncedRecordCount() = withRealmContext {
        getRealm(realmManager.getRecordRealmConfig(serial)).use {
            // Counts the records marked as synced; subtracting this from getTotalRecordCount gives
            // the unsynced count.
            it.where(RecordData::class.java).isNotNull("syncedTimeMs").count()
        }
    }

    suspend fun getLatestRecord(includeLastRadonValue: Boolean = false) = withRealmContext {
        getRealm(realmManager.getRecordRealmConfig(serial)).use { realm ->
            val result = realm.where(RecordData::class.java).sort("recordedTimeMs", Sort.DESCENDING).findFirst()?.let {
                realm.copyFromRealm(it)
            }

            if (result != null) {
                // The result is a detached copy, so filling in radonShortTermAvg here changes only
                // the returned DTO, never the stored row.
                if (result.radonShortTermAvg == null && includeLastRadonValue) {
                    // Finds the newest record that has a radon value. For example, if the newest
                    // record has none but an earlier one has 42, the result carries 42.
                    val lastRecordWithRadonValue = realm.where(RecordData::class.java).sort("recordedTimeMs", Sort.DESCENDING)
                        .isNotNull("radonShortTermAvg")
                        .findFirst()?.let {
                            realm.copyFromRealm(it)
                        }

                    result.radonShortTermAvg = lastRecordWithRadonValue?.radonShortTermAvg
                }

                result.toDto()
            } else {
                null
            }
        }
    }

    /**
     * Returns latest mold record.
     * If null, then no mold record is available.
     */
    suspend fun getLatestMoldRecord() = withRealmContext {
        // Newest is judged by calculatedTimeMs, and the read comes from the virtual record realm,
        // not the record realm.
        getRealm(realmManager.getVirtualRecordRealmConfig(serial)).use {
            it.where(MoldRecordData::class.java)
                .sort("calculatedTimeMs", Sort.DESCENDING)
                .findFirst()
                ?.let { record ->
                    it.copyFromRealm(record).toDto()
                }
        }
    }

    suspend fun getMoldRealmRecords(fromMs: Long, toMs: Long?) = withRealmContext {
        val start = System.nanoTime()
        getRealm(realmManager.getVirtualRecordRealmConfig(serial)).use {
            Log.d(TAG, "Virtual record realm for $serial is open")
            val query = it.where(MoldRecordData::class.java).run {
                // Same range rules as getRecords: fromMs is excluded when toMs is null and
                // included when between is used.
                if (toMs == null) greaterThan("calculatedTimeMs", fromMs) else between("calculatedTimeMs", fromMs, toMs)
            }
            val results = query.sort("calculatedTimeMs", Sort.DESCENDING).findAll()
            Log.d(TAG, "Fetched ${results.size} mold records in ${(System.nanoTime() - start) / 1_000_000} ms")
            // Maps the managed results inside `use`, while the Realm is still open.
            results.map { record -> record.toDto() }
        }
    }

    /**
     * Copies mold records from [source] into the virtual record realm, starting at [startTimeMs]
     * and continuing up to the current time.
     * @param [source] is the cloud repository that the mold records are fetched from.
     * @param [maxDurationRangePerTransactionMs] is the time range fetched and stored per step.
     * The sync stops as soon as the repository is no longer authenticated.
     */
    suspend fun syncMoldRecordsFromCloud(
        startTimeMs: Long,
        source: CloudRecordRepository,
        maxDurationRangePerTransactionMs: Long = 24 * 60 * 60 * 1000L
    ) {
        if (!isAuthenticated()) {
            Log.w(TAG, "Halting mold sync from ${CloudRecordRepository.TAG} to $TAG for $serial as we're not authenticated")
            return
        }
        // endTime is captured once, so records that arrive while the sync is running are not
        // chased.
        val endTime = System.currentTimeMillis()
        Log.d(TAG, "Beginning mold sync from ${CloudRecordRepository.TAG} to $TAG for $serial")
        var from = startTimeMs
        // Windows step forward by maxDurationRangePerTransactionMs. With start 0 and the default
        // 86_400_000, the first window is 0..86_400_000 and the next is 86_401_000..172_800_000.
        var to = from + maxDurationRangePerTransactionMs
        // A do-while always makes at least one fetch, even when startTimeMs is already at or past
        // endTime. The last window can reach past endTime.
        do {
            // Authentication is checked again before each window, so losing it stops the next
            // fetch. Windows already stored stay in the realm.
            if (!isAuthenticated()) {
                Log.w(TAG, "Halting mold sync from ${CloudRecordRepository.TAG} to $TAG for $serial as we're not authenticated")
                return
            }
            val data = source.getMold(from, to)
            // Empty windows skip the write transaction entirely.
            if (data.isNotEmpty()) {
                storeMoldRecords(data)
            }
            from = to + 1000
            to += maxDurationRangePerTransactionMs
        } while (from < endTime)
        Log.d(TAG, "Sync mold from ${CloudRecordRepository.TAG} to $TAG complete for $serial")
    }

    suspend fun storeMoldRecords(records: List<MoldRecordDataDto>) {
        withRealmContext {
            // All mold records from one call are written in one transact block on the virtual
            // record realm, upserting by primary key.
            realmManager.getVirtualRecordRealmConfig(serial).transact {
                Log.d(TAG, "Begin storing ${records.size} mold records into $serial")
                for (record in records) {
                    copyToRealmOrUpdate(record.toRealmObject())
                }
            }
            Log.d(TAG, "Success storing ${records.size} mold records into $serial")
        }
    }

    companion object {
        /**
         * Shared by every log call in this class and passed to RecordRepository at construction.
         */
        private val TAG = RealmRecordRepository::class.java.simpleName
    }
}
