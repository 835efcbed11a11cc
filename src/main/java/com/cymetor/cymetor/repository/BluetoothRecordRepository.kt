/*
 * Reads sensor records from a connected Bluetooth instrument and converts them into record DTOs.
 * Storage and sync operations return empty or false results, and deletion throws. getRecords turns
 * the device's callback-based getSensorValues into a suspending call, drops samples after the end
 * time, and converts the rest through samplesToDto, which looks up each sample's values by record
 * type through mapValues. The device must report itself connected when the call starts, or the
 * call fails at once.
 */
package com.cymetor.cymetor.repository

import com.cymetor.aircurtain.CymetorDevice
import com.cymetor.cymetor.ApplicationLifecycleHandler
import com.cymetor.cymetor.models.data.RecordDataDto
import com.cymetor.instrumentapi.BleException
import com.cymetor.instrumentapi.instrumentops.getsensorvalues.BtSample
import com.cymetor.instrumentapi.instrumentops.getsensorvalues.RecordType
import com.cymetor.instrumentapi.instrumentops.getsensorvalues.SensorRecord
import com.cymetor.utilities.Log
import java.util.Date
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class BluetoothRecordRepository(private val atDevice: CymetorDevice, credentialRepository: CredentialRepository, serial: String) : RecordRepository(serial, credentialRepository, TAG) {
    /**
     * Records are never written to the instrument; callers always get false.
     */
    override suspend fun storeRecords(records: List<RecordDataDto>): Boolean {
        return false
    }
    override suspend fun getUnsyncedRecords(): List<RecordDataDto> {
        return listOf()
    }
    override suspend fun markRecordsAsSynced(records: List<RecordDataDto>) { }
    override suspend fun getLatestSyncedRecords(from: Long?): List<RecordDataDto> {
        return listOf()
    }
    /**
     * The coroutine stays suspended until the device callback resumes it with DTOs or with an
     * exception.
     */
    override suspend fun getRecords(fromMs: Long, toMs: Long?, onlyUnsynced: Boolean): List<RecordDataDto> = suspendCoroutine {
        // A null end time means records up to the present moment.
        val toTime = toMs ?: System.currentTimeMillis()
        // Used only for logging: fromMs 0 and toTime 5,400,000 give 1.500 hours.
        val hrs = (toTime - fromMs).toFloat() / (1000 * 60 * 60)
        Log.d(TAG, "Getting ${String.format("%.3f", hrs)} hours of records from ${ toDateString(fromMs)} ${toDateString(toTime)}")
        if (atDevice.connected.value) {
            // Only the start time goes to the device, so the end bound is applied locally after
            // the samples arrive.
            atDevice.getSensorValues(fromMs) { _, bSamples, ex ->
                if (ex != null) {
                    // Wraps the device error with the serial so the failure can be traced to its
                    // instrument.
                    val e = Exception("Failed to get records from $serial", ex)
                    Log.e(TAG, e.message, e)
                    it.resumeWithException(e)
                } else if (bSamples != null) {
                    Log.d(TAG, "Retrieved ${bSamples.size} samples from '${bSamples.firstOrNull()?.timestamp}" +
                        " to ${bSamples.lastOrNull()?.timestamp}]'" +
                        " for $serial")
                    // Remove records that are later than the requested end time
                    val filteredSamples = bSamples.filter { it.timestamp.time <= toTime }
                    // The filter keeps a sample stamped exactly at toTime and drops any sample
                    // even one millisecond later.
                    it.resume(samplesToDto(filteredSamples))
                }
            }
        } else {
            Log.w(TAG, "GetRecords failed. Not connected to $serial")
            // Fails without contacting the device when it is disconnected.
            it.resumeWithException(BleException(20008, "Instrument is not connected"))
        }
    }
    override suspend fun deleteAllRecords() {
        // Callers must expect this exception, because instrument-side records cannot be cleared.
        throw UnsupportedOperationException("Cannot delete bluetooth device records")
    }

    /**
     * The default transfer time is read once per call, so every DTO in a batch shares the same
     * transferredTimeMs.
     */
    private fun samplesToDto(samples: List<BtSample>, transferredTimeMs: Long = System.currentTimeMillis()): List<RecordDataDto> {
        return samples.map {
            val vals = mapValues(it.values)
            // Any record type absent from a sample leaves its field null; battery voltage falls
            // back to the V_IN value when the metadata has none, and appState reflects the app at
            // conversion time.
            RecordDataDto(
                id = it.metaData.sampleId,
                recordedTimeMs = it.metaData.timestamp.time,
                transferredTimeMs = transferredTimeMs,
                humidity = vals[RecordType.HUMIDITY]?.value?.toFloat(),
                light = vals[RecordType.AMBIENT_LIGHT]?.value?.toInt(),
                radonShortTermAvg = vals[RecordType.RADON_24H_AVG]?.value?.toInt(),
                radonLongTermAvg = vals[RecordType.RADON_LT_AVERAGE]?.value?.toInt(),
                temp = vals[RecordType.TEMPERATURE_CELSIUS]?.value?.toFloat(),
                co2 = vals[RecordType.CO2]?.value?.toFloat(),
                voc = vals[RecordType.VOC_LEVEL]?.value?.toFloat(),
                pressure = vals[RecordType.PRESSURE_PASCAL]?.value?.toFloat(),
                handWaves = vals[RecordType.HAND_WAVE_COUNT]?.value?.toInt(),
                proximityEvent = it.metaData.proximityEvent,
                accelEvent = it.metaData.accelEvent,
                accelOrientaion = it.metaData.accelOrientaion,
                error = it.metaData.error,
                cycle = it.metaData.cycle,
                recordCounter = it.metaData.recordCounter,
                ccFwVersion = it.metaData.ccFwVersion,
                mspFwVersion = it.metaData.mspFwVersion,
                sub1FwVersion = it.metaData.sub1FwVersion,
                appState = ApplicationLifecycleHandler.getAppState().id,
                batteryCharged = it.metaData.batteryCharged,
                batteryVoltage = it.metaData.batteryVoltage ?: vals[RecordType.V_IN]?.value?.toInt(),
                debugInfo = it.metaData.verbose
            )
        }
    }

    private fun mapValues(sensorValues: List<SensorRecord>): Map<RecordType, SensorRecord> {
        // When a record type appears twice, the later entry replaces the earlier one in the
        // resulting map.
        return mapOf(*sensorValues.map { Pair(it.recordType, it) }.toTypedArray())
    }
    private fun toDateString(time: Long): String = Date(time).toString()

    companion object {
        // Shared by the superclass and all log calls here.
        internal val TAG = BluetoothRecordRepository::class.java.simpleName
    }
}
