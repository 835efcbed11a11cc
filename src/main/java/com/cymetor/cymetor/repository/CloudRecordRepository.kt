/*
 * Adapts the cloud sample API to the RecordRepository contract for one device serial. Reads fetch
 * samples from CymetorApi and rebuild per-record DTOs from the response's parallel id and offset
 * tables in transform. Writes turn each DTO into a realm object and then into a Sample stamped
 * with app, device and OS details, all sent in one put call. Network and cloud errors are logged
 * and become empty lists or false. Deletion is refused and sync marking does nothing, because the
 * cloud keeps no unsynced state.
 */
package com.cymetor.cymetor.repository

import android.os.Build
import com.cymetor.cymetor.cloud.CymetorApi
import com.cymetor.cymetor.cloud.DateAdapter
import com.cymetor.cymetor.cloud.LatestSamplesResponse
import com.cymetor.cymetor.cloud.ReqPutSamples
import com.cymetor.cymetor.cloud.Sample
import com.cymetor.cymetor.cloud.SampleData
import com.cymetor.cymetor.models.data.AppState
import com.cymetor.cymetor.models.data.MoldRecordDataDto
import com.cymetor.cymetor.models.data.RecordData
import com.cymetor.cymetor.models.data.RecordDataDto
import com.cymetor.cymetor.models.data.toDto
import com.cymetor.cymetor.models.data.toRealmObject
import com.cymetor.cymetor.utils.appVersion
import com.cymetor.cymetor.utils.cloudError
import com.cymetor.cymetor.utils.ISO8601DateFormat
import com.cymetor.utilities.Log
import java.math.BigInteger

/**
 * The serial goes into every API call; credentialRepository is only forwarded to the base class.
 */
class CloudRecordRepository(val api: CymetorApi, credentialRepository: CredentialRepository, serial: String) :
    RecordRepository(serial, credentialRepository, TAG) {

    companion object {
        val TAG: String = CloudRecordRepository::class.java.simpleName
    }

    /**
     * A null from is sent as a null start, and the end is always null. A thrown exception, an
     * error reported by cloudError() or a missing body each yields an empty list. transform runs
     * outside the try, so its exceptions reach the caller.
     */
    override suspend fun getLatestSyncedRecords(from: Long?): List<RecordDataDto> {
        val response = try {
            val fromDate = from?.let { DateAdapter.toString(it) }
            api.getLatestSamples(serial, fromDate, null)
        } catch (ex: Exception) {
            Log.e(TAG, "getLatestSyncedRecords failed: ${ex.message}")
            return emptyList()
        }
        val cloudError = response.cloudError()
        if (cloudError != null) {
            Log.w(TAG, "Cloud returned error: $cloudError")
            return emptyList()
        }
        val body = response.body()
        if (body == null) {
            Log.w(TAG, "Cloud empty body response")
            return emptyList()
        }
        return transform(body)
    }

    override suspend fun storeRecords(records: List<RecordDataDto>): Boolean {
        val appVersion = appVersion()
        val deviceModel = "${Build.MANUFACTURER}-${Build.MODEL}"
        val os = "Android: ${Build.VERSION.SDK_INT}"
        // One submission time is shared by every sample and by the request itself.
        val timeSubmitted = ISO8601DateFormat.parseNow()
        val samples = ArrayList<Sample>(records.size)
        for (r in records) {
            val timeTransferred = r.transferredTimeMs?.let { ISO8601DateFormat.parseTime(it) }
            // A record without recordedTimeMs aborts the whole batch before any network call, and
            // this exception is not caught below.
            val timeRecorded: String = r.recordedTimeMs?.let { ISO8601DateFormat.parseTime(it) }
                ?: throw IllegalStateException("Required recorded time")
            samples.add(r.toRealmObject().toSample(appVersion, deviceModel, os, timeRecorded, timeSubmitted, timeTransferred))
        }
        try {
            val response = api.putSamples(serial, ReqPutSamples(samples, timeSubmitted))
            // Success is judged by HTTP status alone; the response body is not read.
            return response.isSuccessful
        } catch (ex: Exception) {
            Log.e(TAG, "StoreRecords failed: ${ex.message}")
            return false
        }
    }

    /**
     * The cloud side holds nothing pending, so there is never anything to sync.
     */
    override suspend fun getUnsyncedRecords(): List<RecordDataDto> = emptyList()

    /**
     * Unlike getLatestSyncedRecords, this checks only isSuccessful, not cloudError, and ignores
     * onlyUnsynced. Exceptions from transform are caught here and also give an empty list.
     */
    override suspend fun getRecords(fromMs: Long, toMs: Long?, onlyUnsynced: Boolean): List<RecordDataDto> {
        Log.d(TAG, "getRecords from $fromMs to $toMs")
        try {
            val from = DateAdapter.toString(fromMs)
            val to = toMs?.let { DateAdapter.toString(it) }
            val response = api.getLatestSamples(serial, from, to)
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    return transform(body)
                } else {
                    Log.w(TAG, "Cloud empty body response")
                }
            } else {
                Log.e(TAG, "getRecords failed. HTTP Response: ${response.code()}")
            }
        } catch (ex: Exception) {
            Log.e(TAG, "getRecords failed, returning empty results: [${ex.message}]")
        }
        return emptyList()
    }

    override suspend fun deleteAllRecords() {
        throw UnsupportedOperationException("Cannot delete cloud records")
    }

    override suspend fun markRecordsAsSynced(records: List<RecordDataDto>) {
        /* not synced in cloud */
    }

    /**
     * Each sensor entry lists values, and its offsetType selects a row in both idsForOffsets and
     * offsets. Value i belongs to the record with id ids[offsetType][i], recorded at segmentStart
     * plus offsets[offsetType][i] seconds. For example, a start of 1,000,000 ms with offset 30
     * gives 1,030,000 ms. Sensors that share an id fill fields of the same record, and missing
     * arrays are treated as empty.
     */
    private fun transform(res: LatestSamplesResponse): List<RecordDataDto> {
        val timestamp = res.segmentStart.time
        val ids = res.idsForOffsets ?: emptyList()
        val samples = res.offsets ?: emptyList()
        val sensors: List<SampleData> = res.sensors ?: emptyList()
        val recordsById = mutableMapOf<String, RecordData>() //Use to construct records or lookup existing ones
        sensors.forEach {
            it.values.forEachIndexed { valueIndex, value ->
                val existingRecord = recordsById.get(ids[it.offsetType][valueIndex])
                val record = existingRecord ?: RecordData().also { e ->
                    e.id = ids[it.offsetType][valueIndex]
                    e.recordedTimeMs = timestamp + samples[it.offsetType][valueIndex] * 1000
                    recordsById[ids[it.offsetType][valueIndex]] = e
                }
                // The first five types must already be Float or the cast throws. radonShortTermAvg
                // accepts any Number and truncates, so 12.7 becomes 12. An unknown type throws and
                // aborts the whole transform.
                when (it.type) {
                    "humidity" -> record.humidity = value as Float
                    "temp" -> record.temp = value as Float
                    "voc" -> record.voc = value as Float
                    "co2" -> record.co2 = value as Float
                    "pressure" -> record.pressure = value as Float
                    "radonShortTermAvg" -> record.radonShortTermAvg = value.let { (it as Number).toFloat() }.toInt()
                    else -> throw IllegalStateException("Unexpected sensor type ${it.type}")
                }
            }
        }
        // Records are returned newest first.
        return recordsById.values
            .sortedByDescending { it.recordedTimeMs }
            .map { it.toDto() }
    }

    /**
     * The body maps date strings to numbers, and each entry becomes one mold record. A null body
     * returns an empty list without logging, and failures are logged and also give an empty list.
     */
    suspend fun getMold(fromMs: Long, toMs: Long?): List<MoldRecordDataDto> {
        Log.d(TAG, "getMold from $fromMs to $toMs")
        try {
            val from = DateAdapter.toString(fromMs)
            val to = toMs?.let { DateAdapter.toString(it) }
            val response = api.getLatestMoldRisk(serial, from, to)
            if (response.isSuccessful) {
                val body = response.body() ?: return emptyList()
                return body.map {
                    MoldRecordDataDto(DateAdapter.fromString(it.key), it.value.toFloat())
                }
            } else {
                Log.e(TAG, "getMold failed. HTTP: Status: ${response.code()}. Error: ${response.errorBody()}")
                return emptyList()
            }
        } catch (ex: Exception) {
            Log.e(TAG, "getMold failed, returning empty results.", ex)
            return emptyList()
        }
    }

    /**
     * Null counter, cycle and orientation become 0. appState is mapped to its description, or null
     * when it has no match.
     */
    private fun RecordData.toSample(
        appVersion: String,
        deviceModel: String,
        os: String,
        timeRecorded: String,
        timeSubmitted: String,
        timeTransferred: String?
    ): Sample {
        // Parsing throws NumberFormatException unless the id is a decimal number; the same value
        // fills both id fields of the Sample.
        val idBigInt = BigInteger(this.id)
        return Sample(
            idBigInt,
            idBigInt,
            this.recordCounter ?: 0,
            this.cycle ?: 0,
            this.accelOrientaion?.toInt() ?: 0,
            this.accelEvent,
            appVersion,
            this.humidity,
            this.light,
            this.radonShortTermAvg,
            null,
            this.radonLongTermAvg,
            this.temp,
            this.co2,
            this.voc,
            this.pressure,
            timeTransferred,
            timeRecorded,
            timeSubmitted,
            this.ccFwVersion,
            this.mspFwVersion,
            this.sub1FwVersion,
            false,
            this.batteryCharged,
            this.batteryVoltage,
            deviceModel,
            os,
            this.error,
            this.appState?.let { AppState.getDesc(it)?.desc },
            this.handWaves,
            this.debugInfo
        )
    }
}
