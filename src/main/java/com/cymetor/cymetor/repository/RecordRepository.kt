package com.cymetor.cymetor.repository

import com.cymetor.cymetor.models.data.RecordDataDto
import com.cymetor.utilities.Log
import java.util.Date

abstract class RecordRepository(
    val serial: String,
    val credentialRepository: CredentialRepository,
    private val repoName: String,
    private val currentTime: () -> Long = { System.currentTimeMillis() }
) {
    // Uses the concrete subclass name, so each repository logs under its own tag.
    private val logTag: String = this::class.java.simpleName

    init {
        Log.d(logTag, "$repoName created for $serial")
    }

    abstract suspend fun getUnsyncedRecords(): List<RecordDataDto>

    abstract suspend fun storeRecords(records: List<RecordDataDto>): Boolean

    abstract suspend fun markRecordsAsSynced(records: List<RecordDataDto>)

    abstract suspend fun getLatestSyncedRecords(from: Long? = null): List<RecordDataDto>

    abstract suspend fun getRecords(fromMs: Long, toMs: Long?, onlyUnsynced: Boolean = false): List<RecordDataDto>

    abstract suspend fun deleteAllRecords()

    /**
     * Will perform a sync of at most <maxDurationRangePerTransactionMs> nr of records (in time range)
     * per transaction and will continue until now has been reached. Supply a <transformation> to
     * transform the data being synced
     */
    suspend fun syncFrom(startTimeMs: Long, source: RecordRepository, maxDurationRangePerTransactionMs: Long = 1000 * 60 * 60 * 24, transformation: ((RecordDataDto) -> RecordDataDto)? = null) {

        Log.d(logTag, "Beginning sync from ${source.repoName} to $repoName for $serial")

        if (!isAuthenticated()) {
            Log.w(logTag, "Halting sync from ${source.repoName} to $repoName for $serial as we are not authenticated")
            return
        }

        // First sync any un-synced records from normal to synced
        syncUnsyncedRecords(source)

        // Throws if any synced record lacks recordedTimeMs. Null when the sink has no synced
        // records, so the sync starts at startTimeMs.
        val lastRecord = getLatestSyncedRecords().maxByOrNull { it.recordedTimeMs ?: throw IllegalStateException("recordedTimeMs cannot be null ") }

        // Loop until we pass now
        var syncStart = lastRecord?.recordedTimeMs ?: startTimeMs
        // The default window is 1000 * 60 * 60 * 24 = 86,400,000 ms, one day.
        var syncEnd = (syncStart + maxDurationRangePerTransactionMs)
        // Read once, so records arriving during the sync don't extend the loop.
        val now = currentTime()

        val syncedTimeMs = lastRecord?.syncedTimeMs
        if (syncedTimeMs != null) {
            Log.d(logTag, "$repoName last synced on ${Date(syncedTimeMs)} for $serial")
        } else {
            Log.d(logTag, "$repoName has no synced records for $serial")
        }

        // Loop as long as we are still syncing old times
        do {

            // Checked per window, so a lost login stops the sync between windows, not mid-window.
            if (!isAuthenticated()) {
                Log.w(logTag, "Halting sync from ${source.repoName} to $repoName for $serial as we are not authenticated")
                break
            }

            // This repository is the sink of the sync
            sync(syncStart, syncEnd, source, this, transformation)

            // Move syncStart up to one second after the end of the previous range
            syncStart = syncEnd + 1000
            // Example with one-day windows starting at 0: first [0, 86,400,000], next [86,401,000,
            // 172,800,000].
            syncEnd += maxDurationRangePerTransactionMs

        } while (syncStart < now)

        Log.d(logTag, "Sync from ${source.repoName} to $repoName complete for $serial")
    }

    /**
     * Will attempt to sync any records that are marked as not-synced.
     */
    private suspend fun syncUnsyncedRecords(source: RecordRepository){

        // Records flow from source into this repository. Only source's synced flags are updated.
        val unsyncedRecords = source.getUnsyncedRecords()

        if (unsyncedRecords.isEmpty()) return

        Log.d(logTag, "${unsyncedRecords.size} un-synced records found, syncing them to ${source.repoName}")

        // Lets sync in batches of MAX_RECORD_COUNT_PER_SYNC
        var from = 0
        // Example: 600 records give batches [0,250), [250,500), [500,600). Then from == to == 600
        // and the loop ends. An empty list never reaches here.
        var to = minOf(MAX_RECORD_COUNT_PER_SYNC, unsyncedRecords.size)

        while(from != to) {
            // Take a sublist within bounds
            val syncBatch = unsyncedRecords.subList(from, to)
            val writeSuccess = storeRecords(syncBatch)

            if (writeSuccess) {
                // Update "synced" state so that this only happens once
                source.markRecordsAsSynced(syncBatch)

                // Move ranges to next batch
                from = to
            }
            else{
                // The failed batch is not marked as synced in source. The loop still moves on, so
                // this call never retries it.
                Log.w(logTag, "Transfer of a batch of ${syncBatch.size} records from ${source.repoName} to $repoName failed.")

                // Skip the failed batch
                from = to
            }

            to = minOf(from + MAX_RECORD_COUNT_PER_SYNC, unsyncedRecords.size)
        }
    }

    /**
     * Will perform a sync between the source and the current repository. It will sync a single batch of
     * records up until now. If this batch starts to take up a long time to execute or uses too
     * much memory, consider using the batched sync method syncFrom instead.
     *
     * @param startTimeMs - Time to start looking for records at
     * @param source - Where to look for records
     * @param transformation - Will be used to transform source data before inserting into 'this' repository
     */
    suspend fun syncInSingleBatch(startTimeMs: Long, source: RecordRepository, transformation: ((RecordDataDto) -> RecordDataDto)? = null, forceReloadAllRecords: Boolean = false) {

        Log.d(logTag, "Beginning single batch sync from ${source.repoName} to $repoName for $serial")

        if (!isAuthenticated()) {
            Log.w(logTag, "Halting single batch sync from ${source.repoName} to $repoName for $serial as we are not authenticated")
            return
        }

        val lastRecord = getLatestSyncedRecords().maxByOrNull { it.recordedTimeMs ?: throw IllegalStateException("recordedTimeMs cannot be null ") }

        val syncEnd = currentTime()
        // forceReloadAllRecords ignores previously synced records and restarts at startTimeMs.
        var syncStart = if (!forceReloadAllRecords) lastRecord?.recordedTimeMs ?: startTimeMs else startTimeMs

        val syncedTimeMs = lastRecord?.syncedTimeMs
        if (syncedTimeMs != null) {
            Log.d(logTag, "$repoName last synced on ${Date(syncedTimeMs)} for $serial")
        } else {
            Log.d(logTag, "$repoName has no synced records for $serial")
        }

        // This repository is the sink of the sync
        sync(syncStart, syncEnd, source, this, transformation)

        Log.d(logTag, "Sync from ${source.repoName} to $repoName complete for $serial")
    }


    /**
     * Will sync the records from the <source> to <sink> repository and apply a transformation to changed data
     */
    protected suspend fun sync(fromMs: Long, toMs: Long, source: RecordRepository, sink: RecordRepository, transformation: ((RecordDataDto) -> RecordDataDto)? = null) {
        var syncFrom = fromMs

        Log.d(logTag, "Syncing $serial batch of records from $syncFrom to $toMs. [${source.repoName} -> ${sink.repoName}]")

        do {
            // Only unsynced source records are requested, so a page marked as synced is not
            // returned again.
            val records = source.getRecords(syncFrom, toMs, true)

            // Throws, naming the record id, if any fetched record has no recordedTimeMs.
            val lastRecord = records.maxByOrNull { it.recordedTimeMs ?: throw IllegalStateException("recordedTimeMs not set in record id = ${it.id}") }

            // An empty page ends the loop.
            val lastRecordedTimeMs = lastRecord?.recordedTimeMs ?: break

            Log.d(logTag, "Saving ${records.size} from ${source.repoName}")

            transformation?.let { t ->
                val transformedRecords = records.map(t)

                // Store records via implemented method
                val success = sink.storeRecords(transformedRecords)
                // The transformed copies, not the fetched records, are passed to
                // markRecordsAsSynced.
                if (success) source.markRecordsAsSynced(transformedRecords)
            }
                ?: run {
                    // Store records via implemented method
                    val success = sink.storeRecords(records)
                    if (success) source.markRecordsAsSynced(records)
                }

            // Move start up to one second after the last record
            syncFrom = lastRecordedTimeMs + 1000

        } while (syncFrom < toMs)
    }

    protected fun isAuthenticated(): Boolean {
        // A null value counts as not authenticated.
        return credentialRepository.isAuthenticated().value == true
    }

    companion object {
        private const val MAX_RECORD_COUNT_PER_SYNC = 250
    }
}
