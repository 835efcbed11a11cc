/*
 * Implements AtCommProtocol2 for the Wave Mini. Each operation creates a new helper that shares
 * this instance's gattClient and gattProfile. Sensor values and records go through
 * MerlinSensorRecordsReader, and UI settings go through the Merlin reader and writer. The clock,
 * RF region and firmware versions each come from a separate self-check summary request. UI
 * commands and region writes are sent as command writes that block until the device answers.
 * Results come back as Try, so a device error usually reaches the caller as a Failure value.
 */
package com.cymetor.instrumentapi.instrument.wavemini

import com.cymetor.core.entities.Region
import com.cymetor.core.util.FirmwareImageType
import com.cymetor.deviceio.bleio.DeviceDataTypes
import com.cymetor.deviceio.bleio.OnDisconnectListener
import com.cymetor.instrumentapi.instrument.ASRACP
import com.cymetor.instrumentapi.instrument.AtCommProtocol2
import com.cymetor.instrumentapi.instrument.gatt.AtGattProfile
import com.cymetor.instrumentapi.instrument.gatt.GattClient
import com.cymetor.instrumentapi.instrumentops.UICommand
import com.cymetor.instrumentapi.instrumentops.WaveMiniUiCommand
import com.cymetor.instrumentapi.instrumentops.getsensorvalues.BtSample
import com.cymetor.instrumentapi.instrumentops.getsensorvalues.RecordType
import com.cymetor.instrumentapi.instrumentops.uisettings.UISettings
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

import java.util.Date
import java.util.HashMap

class WaveMiniCommProtocol(waveMiniGattProfile: AtGattProfile, gattClient: GattClient, onDisconnectListener: OnDisconnectListener) : AtCommProtocol2(waveMiniGattProfile, gattClient, onDisconnectListener) {

    /**
     * The map is keyed by RecordType, and it comes from the same reader type that
     * readSensorRecords uses.
     */
    override fun readCurrentValues(): Try<HashMap<RecordType, Float>> = MerlinSensorRecordsReader(gattClient, gattProfile).readCurrentRecord()

    override fun readUiSettings(): Try<UISettings> = MerlinUISettingsReader(gattClient, gattProfile).readUISettings()

    override fun writeUiSettings(uiSettings: UISettings): Try<Unit> = MerlinUISettingsWriter(gattClient, gattProfile).writeUiSettings(uiSettings)

    override fun readFwVersions(): Try<HashMap<FirmwareImageType, String>> = WaveMiniFwVersionReader(gattClient, gattProfile).readFwVersions()

    override fun readSensorRecords(from: Date, progress: ((Int, Int) -> Unit)?): Try<List<BtSample>> = MerlinSensorRecordsReader(gattClient, gattProfile).readRecords(from)

    override fun readBaseTime(): Try<Date> = Failure(java.lang.RuntimeException("readBaseTime has not yet been implemented."))

    override fun startNewMeasurement(delay: Int, durationCode: Int, restartOnDisconnect: Int) {}


    override fun sendUiCommand(operation: UICommand.Operation): Try<Unit> {
        val cmd = WaveMiniUiCommand(operation)
        // Only an IllegalArgumentException raised while getting the bytes, writing them or
        // handling the response becomes a Failure. The command object is built outside the try, so
        // an exception there reaches the caller.
        return try {
            val byteArray = cmd.byteArray
            val opcode = byteArray[0]
            // The first command byte is used as the opcode, and Merlin.handleACPResponse
            // interprets the raw ASRACP response against that opcode.
            val responseTry = Merlin.handleACPResponse(
                opcode,
                ASRACP(gattClient, gattProfile).writeBlockingUntilResponse(byteArray)
            )
            when (responseTry) {
                is Success -> Success(Unit)
                is Failure -> Failure(responseTry.e)
            }
        } catch (e: IllegalArgumentException) {
            Failure(e)
        }
    }

    override fun setColorRing(color: DeviceDataTypes.RadonColorValues, flashLight: Boolean): Try<Unit> = Failure(java.lang.RuntimeException("setColorRing has not yet been implemented."))

    /**
     * Each call sends a new self-check request. Reading the clock and the region separately
     * therefore costs two round trips.
     */
    override fun readDeviceClock(): Try<Long> = when (val selfCheckSummary = SelfCheckSummaryReader(gattClient, gattProfile).invoke()) {
        is Failure -> Failure(selfCheckSummary.e)
        is Success -> Success(selfCheckSummary.value.systemTime)
    }

    override fun readRfRegion(): Try<Region> = when (val selfCheckSummary = SelfCheckSummaryReader(gattClient, gattProfile).invoke()) {
        is Failure -> Failure(selfCheckSummary.e)
        is Success -> selfCheckSummary.value.getRegion()
    }

    /**
     * On success, the method returns the region that was passed in, not a value read back from the
     * device.
     */
    override fun writeRfRegion(region: Region): Try<Region> = when (val writeRegion = MerlinRegionWriter(gattClient, gattProfile).writeRegion(region)) {
        is Failure -> Failure(writeRegion.e)
        is Success -> Success(region)
    }
}
