/*
 * Carries out device operations for a connected Wave Plus over its gatt client and profile. Most
 * reads and writes are delegated to helper readers, writers and sequences, which receive the
 * client, the profile and the firmware-version map fixed at connection time. Commands without a
 * helper go through ASRACP and block until the reply arrives. readBaseTime chains a self-check
 * summary and a dataset-info query, then estimates the device start time from uptime and record
 * count. Every result comes back as Try, with inner Failures passed up unchanged.
 */
package com.cymetor.instrumentapi.instrument.waveplus

import com.cymetor.instrumentapi.instrument.withoutMissing
import com.cymetor.core.entities.Region
import com.cymetor.core.util.FirmwareImageType
import com.cymetor.deviceio.bleio.DeviceASRACPCommandBuilder
import com.cymetor.deviceio.bleio.DeviceDataTypes
import com.cymetor.deviceio.bleio.OnDisconnectListener
import com.cymetor.instrumentapi.instrument.ASRACP
import com.cymetor.instrumentapi.instrument.AtCommProtocol2
import com.cymetor.instrumentapi.instrument.BtSampleMakerFactory
import com.cymetor.instrumentapi.instrument.conversion.SelfCheckSummaryParser
import com.cymetor.instrumentapi.instrument.gatt.AtGattProfile
import com.cymetor.instrumentapi.instrument.gatt.GattClient
import com.cymetor.instrumentapi.instrument.gatt.WavePlusGattProfile
import com.cymetor.instrumentapi.instrument.gatt.operations.CharacteristicReader
import com.cymetor.instrumentapi.instrument.waveplus.readfw.GriffinFwReader
import com.cymetor.instrumentapi.instrument.waveplus.rfregion.GriffinReadRfRegionSequence
import com.cymetor.instrumentapi.instrument.waveplus.rfregion.WriteRfRegionSequence
import com.cymetor.instrumentapi.instrumentops.UICommand
import com.cymetor.instrumentapi.instrumentops.WavePlusUiCommand
import com.cymetor.instrumentapi.instrumentops.getsensorvalues.BtSample
import com.cymetor.instrumentapi.instrumentops.getsensorvalues.RecordType
import com.cymetor.instrumentapi.instrumentops.uisettings.UISettings
import com.cymetor.instrumentapi.util.getByteFromUInt16
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

import java.util.Date
import java.util.HashMap

/**
 * fwVersions is set once at construction; readFwVersions reads the device again and returns that
 * result without replacing this map.
 */
open class WavePlusCommProtocol(
    gattProfile: AtGattProfile,
    gattClient: GattClient,
    onDisconnectListener: OnDisconnectListener,
    val fwVersions: HashMap<FirmwareImageType, String>,
) : AtCommProtocol2(gattProfile, gattClient, onDisconnectListener) {

    companion object {
        /**
         * Milliseconds to sleep between the self-check reply and the dataset-info command in
         * readBaseTime.
         */
        private const val READ_DELAY = 100L
        private const val SECONDS_PER_HOUR = 3600L
        private const val MILLISECONDS_PER_SECOND = 1000L
    }

    override fun readCurrentValues(): Try<HashMap<RecordType, Float>> {
        // This cast throws ClassCastException if the profile is not a WavePlusGattProfile; after
        // it, currentValuesChar is reachable through the smart cast.
        gattProfile as WavePlusGattProfile
        val gattOperation = CharacteristicReader(gattClient)
        val readCurrValuesResult = gattOperation.read(gattProfile.currentValuesChar)

        val readResult = when (readCurrValuesResult) {
            is Success -> {
                // A read Failure skips parsing; a parse Failure is rewrapped, and a parsed map is
                // filtered through withoutMissing before it is returned.
                when (val parsed = CurrentValuesParser().parseCurrentValuesIntoValueMap(readCurrValuesResult.value)) {
                    is Success -> Success(parsed.value.withoutMissing())
                    is Failure -> Failure(parsed.e)
                }
            }

            is Failure -> {
                Failure(readCurrValuesResult.e)
            }
        }
        return readResult
    }

    override fun readUiSettings(): Try<UISettings> = GriffinUISettingsReader(gattClient, gattProfile).readUiSettings()

    override fun writeUiSettings(uiSettings: UISettings): Try<Unit> = GriffinUISettingsWriter(gattClient, gattProfile).writeUISettings(uiSettings)

    override fun readFwVersions(): Try<HashMap<FirmwareImageType, String>> = GriffinFwReader.readFwVersions(gattProfile, gattClient)

    override fun readSensorRecords(from: Date, progress: ((Int, Int) -> Unit)?): Try<List<BtSample>> {
        // A new sequence is built on each call, its sample maker factory bound to this protocol.
        val sensorRecords = AnalyticsReadSensorSamplesSequence(gattClient, gattProfile, fwVersions, BtSampleMakerFactory(this))
        return sensorRecords.invoke(from, progress)
    }

    @Throws(InterruptedException::class)
    override fun readBaseTime(): Try<Date> {
        // The self-check summary must succeed before any dataset-info command is built or sent.
        val selfCheckSummaryResult = getSelfCheckSummary()
        return when (selfCheckSummaryResult) {
            is Success -> {
                // This uptime value is passed on as secondsOfUptime to inferBaseTimeMillis.
                val baseTimeInUtcSecs = selfCheckSummaryResult.value.uptime
                Thread.sleep(READ_DELAY)

                // The command bytes depend on fwVersions; if the factory fails, readBaseTime
                // returns before anything more is written.
                val getDatasetInfoCommand = GetDatasetInfoCmdFactory().getCommand(
                    fwVersions, GetDatasetInfoCmdFactory.Request(0),
                )

                val datasetInfoCommand = when (getDatasetInfoCommand) {
                    is Success -> {
                        getDatasetInfoCommand.value
                    }

                    is Failure -> {
                        return Failure(getDatasetInfoCommand.e)
                    }
                }

                val res = ASRACP(gattClient, gattProfile).writeBlockingUntilResponse(datasetInfoCommand)
                return when (res) {
                    is Success -> {
                        readDatasetInfoAndParseBaseTime(res, baseTimeInUtcSecs)
                    }

                    is Failure -> {
                        Failure(res.e)
                    }
                }
            }

            is Failure -> {
                return Failure(selfCheckSummaryResult.e)
            }
        }
    }

    /**
     * The current time is read here, after both commands have returned, so the estimate is
     * measured back from the moment of parsing.
     */
    private fun readDatasetInfoAndParseBaseTime(res: Success<ByteArray>, baseTimeInUtcSecs: Long): Try<Date> {
        val dataSetInfo = ToDataSetInfo().invoke(res.value)

        return when (dataSetInfo) {
            is Failure -> {
                Failure(dataSetInfo.e)
            }

            is Success -> {
                // TODO add sanity checks/ handle edge cases..
                Success(Date(inferBaseTimeMillis(System.currentTimeMillis(), baseTimeInUtcSecs, dataSetInfo.value.recordCount)))
            }
        }
    }

    private fun getSelfCheckSummary(): Try<SelfCheckSummary> {
        // A write Failure is passed up as is; only a reply is handed to SelfCheckSummaryParser.
        val res = ASRACP(gattClient, gattProfile).writeBlockingUntilResponse(byteArrayOf(109))

        return when (res) {
            is Success -> {
                SelfCheckSummaryParser().parse(res.value)
            }

            is Failure -> {
                Failure(res.e)
            }
        }
    }

    /**
     * Each Int contributes the single byte that getByteFromUInt16(0) returns, in the order delay,
     * durationCode, restartOnDisconnect. The function returns Unit, so the outcome of the write is
     * not reported to the caller.
     */
    override fun startNewMeasurement(delay: Int, durationCode: Int, restartOnDisconnect: Int) {
        // Sends the start new measurement command.
        val cmdApPayload = DeviceASRACPCommandBuilder.buildASRACPCommandFormatV(
            1,
            byteArrayOf(delay.getByteFromUInt16(0), durationCode.getByteFromUInt16(0), restartOnDisconnect.getByteFromUInt16(0)),
        )

        ASRACP(gattClient, gattProfile).writeBlockingUntilResponse(cmdApPayload)
    }

    override fun sendUiCommand(operation: UICommand.Operation): Try<Unit> {
        // Sends the UI command
        val command = WavePlusUiCommand(operation)

        // The reply bytes are dropped; only success or failure of the write reaches the caller.
        return when (val res = ASRACP(gattClient, gattProfile).writeBlockingUntilResponse(command.byteArray)) {
            is Failure -> {
                Failure(res.e)
            }

            is Success -> {
                Success(Unit)
            }
        }
    }

    /**
     * Returns Failure without sending anything to the device.
     */
    override fun setColorRing(color: DeviceDataTypes.RadonColorValues, flashLight: Boolean): Try<Unit> = Failure(Exception("Set color ring is not supported."))

    override fun readDeviceClock(): Try<Long> {
        return GriffinClockReader.readInstrumentClock(gattClient, gattProfile, fwVersions)
    }

    @Throws(InterruptedException::class)
    override fun readRfRegion(): Try<Region> {
        return GriffinReadRfRegionSequence(gattClient, gattProfile, fwVersions).execute()
    }

    @Throws(InterruptedException::class)
    override fun writeRfRegion(region: Region): Try<Region> {
        return WriteRfRegionSequence(gattClient, gattProfile, fwVersions).execute(region)
    }

    /**
     * Estimates when the device started, in epoch milliseconds, from the current time, seconds of
     * uptime and stored record count. For example, now = 10,000,000 with 2 records and 7,500 s of
     * uptime gives totalHours = 7,200 s plus 7,500 % 3,600 = 300 s, so the result is 10,000,000 -
     * 7,500,000 = 2,500,000.
     */
    internal fun inferBaseTimeMillis(now: Long, secondsOfUptime: Long, recordCount: Int): Long {
        return when {
            // With no records and under an hour of uptime, the full uptime is subtracted: 1,800 s
            // from now = 10,000,000 gives 8,200,000.
            recordCount == 0 && secondsOfUptime < SECONDS_PER_HOUR -> {
                // Case when there are no historical records stored and secondsOfUptime() is less than 1 hour(SECONDS_PER_HOUR)
                now - secondsOfUptime * MILLISECONDS_PER_SECOND
            }
            // recordCount * SECONDS_PER_HOUR is an Int times a Long, so the product is a Long.
            // With zero records and an hour or more of uptime, only the remainder counts: 5,400 s
            // of uptime subtracts 1,800,000 ms. Any negative input falls through to -1.
            recordCount >= 0 && secondsOfUptime >= 0 -> {
                // Ordinary case when about "totalHours" ago, the 0:th sample was stored
                // Take total hours and add the rest of the uptime (in seconds) back to the device 'start time'
                val totalHours = recordCount * SECONDS_PER_HOUR
                now - (totalHours + secondsOfUptime % SECONDS_PER_HOUR) * MILLISECONDS_PER_SECOND
            }
            else -> {
                -1
            }
        }
    }
}
