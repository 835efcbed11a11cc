/*
 * Talks to a Wave instrument over BLE GATT. Most requests are ASRACP commands sent with
 * writeBlockingUntilResponse, each built from a command code and a payload, and the response is
 * parsed into a device data type. The firmware revision and the device clock are instead read
 * straight from characteristics. Every call creates its own ASRACP or reader on the shared
 * gattClient and gattProfile. Results are Try values: a Failure from any step is passed on with
 * its original cause, and composite reads such as readSensorRecords stop at the first one. Methods
 * that need Wave-only characteristics cast gattProfile to WaveGattProfile.
 */
package com.cymetor.instrumentapi.instrument.wave

import com.cymetor.core.entities.Region
import com.cymetor.core.util.FirmwareImageType
import com.cymetor.deviceio.bleio.DeviceASRACPCommandBuilder
import com.cymetor.deviceio.bleio.DeviceDataTypes
import com.cymetor.deviceio.bleio.OnDisconnectListener
import com.cymetor.instrumentapi.fwutil.FwDate
import com.cymetor.instrumentapi.instrument.ASRACP
import com.cymetor.instrumentapi.instrument.AtCommProtocol2
import com.cymetor.instrumentapi.instrument.conversion.InstrumentDateTime
import com.cymetor.instrumentapi.instrument.gatt.AtGattProfile
import com.cymetor.instrumentapi.instrument.gatt.GattClient
import com.cymetor.instrumentapi.instrument.gatt.WaveGattProfile
import com.cymetor.instrumentapi.instrument.gatt.operations.CharacteristicReader
import com.cymetor.instrumentapi.instrumentops.UICommand
import com.cymetor.instrumentapi.instrumentops.WaveUiCommand
import com.cymetor.instrumentapi.instrumentops.getsensorvalues.BtSample
import com.cymetor.instrumentapi.instrumentops.getsensorvalues.RecordType
import com.cymetor.instrumentapi.instrumentops.uisettings.UISettings
import com.cymetor.instrumentapi.instrumentops.uisettings.WaveUiSettingsBuilder
import com.cymetor.instrumentapi.util.TimeUtil
import com.cymetor.instrumentapi.util.buildUInt32
import com.cymetor.instrumentapi.util.getByteFromUInt16
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try
import java.util.Date

class WaveCommProtocol(
    gattProfile: AtGattProfile,
    gattClient: GattClient,
    onDisconnectListener: OnDisconnectListener
) :
    AtCommProtocol2(gattProfile, gattClient, onDisconnectListener) {

    /**
     * Current values come from WaveCurrentValueReader on the Wave profile; a profile of another
     * type makes the cast throw ClassCastException instead of returning a Failure.
     */
    override fun readCurrentValues(): Try<HashMap<RecordType, Float>> =
        WaveCurrentValueReader(gattProfile as WaveGattProfile, gattClient).read()

    override fun readUiSettings(): Try<UISettings> {
        // Readback command code 8 with a 16-byte all-zero payload; WaveUiSettingsBuilder parses
        // the response bytes.
        ASRACP(gattClient, gattProfile)
            .writeBlockingUntilResponse(
                DeviceASRACPCommandBuilder.
                buildASRACPCommandFormatReadbackV(
                    8,
                    ByteArray(16)
                )
            ).let {
                // A Failure from the write is returned with its original cause.
                if (it is Failure) return Failure(it.e)
                if (it is Success<*>) {
                    return try {
                        // A response that is not a ByteArray, or that the builder rejects, throws
                        // here, and the exception is turned into a Failure.
                        Success(WaveUiSettingsBuilder(it.value as ByteArray).build())
                    } catch (e: Exception) {
                        Failure(e)
                    }
                }
            }
        // Reached only if the write result is neither a Failure nor a Success; that Failure then
        // carries a bare Exception with no message.
        return Failure(Exception())
    }

    override fun writeUiSettings(uiSettings: UISettings): Try<Unit> {
        // Writes the settings' own byte array under the same command code 8 that readUiSettings
        // reads back; only success or failure is reported, and the response content is ignored.
        ASRACP(gattClient, gattProfile)
            .writeBlockingUntilResponse(
                DeviceASRACPCommandBuilder
                    .buildASRACPCommandFormatV(8, uiSettings.byteArray)
            ).let {
                return when (it) {
                    is Failure -> Failure(it.e)
                    is Success -> Success(Unit)
                }
            }
    }

    override fun readFwVersions(): Try<HashMap<FirmwareImageType, String>> {
        // The BLE version is the btSigDisFirmwareRevisionChar value decoded as UTF-8, and the MSP
        // version is the firmware date from readNameAndVersion formatted by FwDate.
        CharacteristicReader(gattClient).read(gattProfile.btSigDisFirmwareRevisionChar).let {
            when (it) {
                is Success -> {
                    val fw = String(it.value, Charsets.UTF_8)
                    readNameAndVersion().let { result ->
                        when (result) {
                            is Success -> {
                                val mspFwDataLoc =
                                    FwDate(result.value.fwDate).dateString
                                // On success the map holds exactly two entries, MSP and BLE. If
                                // either read fails, the first failure's cause is returned and no
                                // map is built.
                                val fwMap = HashMap<FirmwareImageType, String>()
                                fwMap[FirmwareImageType.MSP] = mspFwDataLoc
                                fwMap[FirmwareImageType.BLE] = fw
                                return Success(fwMap)
                            }
                            is Failure -> return Failure(result.e)
                        }
                    }
                }
                is Failure -> return Failure(it.e)
            }
        }
    }

    /**
     * Sends readback command code 5 and wraps the whole response as an ASRACPIndication. Only its
     * parameters are parsed into NameAndVersion, which is used for the firmware date, the startup
     * count and each sample.
     */
    private fun readNameAndVersion(): Try<DeviceDataTypes.NameAndVersion> {
        ASRACP(gattClient, gattProfile)
            .writeBlockingUntilResponse(
                DeviceASRACPCommandBuilder
                    .buildASRACPCommandFormatReadbackV(5, ByteArray(16))
            ).let {
                when (it) {
                    is Failure -> return Failure(it.e)
                    is Success -> {
                        val asracpIndication = DeviceDataTypes.ASRACPIndication(it.value)
                        return Success(DeviceDataTypes.NameAndVersion(asracpIndication.parameters))
                    }
                }
            }
    }

    override fun readSensorRecords(
        from: Date,
        progress: ((progress: Int, total: Int) -> Unit)?
    ): Try<List<BtSample>> {
        // Four reads run in this fixed order before any samples are fetched: firmware versions,
        // base time, battery info, then name and version. The first Failure is returned with its
        // cause, and later reads are skipped. readFwVersions already calls readNameAndVersion, so
        // that command is sent twice per call.
        readFwVersions().let {
            when (it) {
                is Success -> {
                    val fwMap = it.value
                    readBaseTime().let { baseTime ->
                        when (baseTime) {
                            is Success -> {
                                readBatteryInfo().let { batteryInfo ->
                                    when (batteryInfo) {
                                        is Success -> {
                                            readNameAndVersion().let { nameAndVersion ->
                                                when (nameAndVersion) {
                                                    is Success -> {
                                                        val getSensorSamplesSequence =
                                                            WaveGetSensorSamplesSequence(
                                                                gattClient,
                                                                gattProfile
                                                            )
                                                        // Samples are requested from the caller's start date
                                                        // up to the phone time, taken when this call is
                                                        // made.
                                                        getSensorSamplesSequence.readSensorValues(
                                                            from,
                                                            Date()
                                                        ).apply {
                                                            val btSampleList: ArrayList<BtSample> =
                                                                arrayListOf()
                                                            // Each raw sample goes to makeAndAddSample together
                                                            // with the shared metadata and btSampleList. The
                                                            // startup count and the metadata both come from the
                                                            // same NameAndVersion. The BLE version is never null
                                                            // here, because a successful readFwVersions always
                                                            // puts it in the map.
                                                            samples.values.forEach {
                                                                getSensorSamplesSequence.makeAndAddSample(
                                                                    sample = it,
                                                                    startupCount = nameAndVersion.value.countStartups,
                                                                    baseTime = baseTime.value.time,
                                                                    nameAndVersion = nameAndVersion.value,
                                                                    bleFwVersion = fwMap[FirmwareImageType.BLE],
                                                                    batteryStatus = batteryInfo.value,
                                                                    btSampleList = btSampleList
                                                                )
                                                            }
                                                            // This return inside apply leaves readSensorRecords
                                                            // itself; an empty samples map gives a Success with
                                                            // an empty list.
                                                            return Success(btSampleList)
                                                        }
                                                    }
                                                    is Failure -> return Failure(nameAndVersion.e)
                                                }
                                            }
                                        }
                                        is Failure -> return Failure(batteryInfo.e)
                                    }
                                }
                            }
                            is Failure -> return Failure(baseTime.e)
                        }
                    }
                }
                is Failure -> return Failure(it.e)
            }
        }
    }

    private fun readBatteryInfo(): Try<DeviceDataTypes.BatteryInfo> {
        // Readback command code 11; BatteryInfo receives the full response, not only its
        // parameters.
        ASRACP(gattClient, gattProfile)
            .writeBlockingUntilResponse(
                DeviceASRACPCommandBuilder
                    .buildASRACPCommandFormatReadbackV(11, ByteArray(16))
            ).let {
                when (it) {
                    is Failure -> return Failure(it.e)
                    is Success -> return Success(DeviceDataTypes.BatteryInfo(it.value))
                }
            }
    }

    override fun readBaseTime(): Try<Date> {
        ASRACP(gattClient, gattProfile)
            .writeBlockingUntilResponse(
                DeviceASRACPCommandBuilder.
                buildASRACPCommandFormatReadbackV(
                    13,
                    ByteArray(16)
                )
            ).let {
                when (it) {
                    is Failure -> return Failure(it.e)
                    is Success -> {
                        // Bytes 8 to 11 of the response go to buildUInt32 in order from index 11
                        // down to 8, and secondsSince1904toDate1970 converts the result. A
                        // response shorter than 12 bytes throws here instead of returning a
                        // Failure.
                        val baseTimeInSecondsSince1904 = buildUInt32(
                            it.value[11],
                            it.value[10],
                            it.value[9],
                            it.value[8]
                        )
                        val baseTime = TimeUtil().secondsSince1904toDate1970(
                            baseTimeInSecondsSince1904
                        )
                        // Only the epoch milliseconds of the converted value are kept, in a new
                        // Date.
                        return Success(Date(baseTime.time))
                    }
                }
            }
    }


    /**
     * Delay, duration code and restart-on-disconnect each supply one byte, taken with
     * getByteFromUInt16 at index 0. The write's result is not returned.
     */
    override fun startNewMeasurement(delay: Int, durationCode: Int, restartOnDisconnect: Int) {
        // Command code 1 takes a three-byte payload, unlike the 16-byte payloads of the readback
        // commands.
        ASRACP(gattClient, gattProfile).writeBlockingUntilResponse(
            DeviceASRACPCommandBuilder.buildASRACPCommandFormatV(
                1, byteArrayOf(
                    getByteFromUInt16(delay, 0),
                    getByteFromUInt16(durationCode, 0),
                    getByteFromUInt16(restartOnDisconnect, 0)
                )
            )
        )
    }

    override fun readDeviceClock(): Try<Long> {
        // The cast needs a WaveGattProfile. InstrumentDateTime decodes the characteristic's bytes,
        // which are returned as milliseconds since 1970, the value SetInstrumentClockSequence
        // compares with the phone clock.
        val waveGattProfile = gattProfile as WaveGattProfile
        when(val t = CharacteristicReader(gattClient).read(waveGattProfile.currentSensorTimeChar)) {
            is Success -> return Success(InstrumentDateTime().toDate(t.value).time)
            is Failure -> return Failure(t.e)
        }
    }

    /**
     * Throws instead of returning a Failure, so callers must catch IllegalStateException;
     * writeRfRegion does the same.
     */
    override fun readRfRegion(): Try<Region> =
        throw IllegalStateException("This device does not have a RF Region")

    override fun writeRfRegion(region: Region): Try<Region> =
        throw IllegalStateException("This device does not have a RF Region")

    override fun sendUiCommand(operation: UICommand.Operation): Try<Unit> {
        // WaveUiCommand builds the complete frame, so it is written without
        // DeviceASRACPCommandBuilder; the response content is ignored.
        val opCmd = WaveUiCommand(operation)
        ASRACP(gattClient, gattProfile).writeBlockingUntilResponse(opCmd.byteArray)
            .let {
                return when (it) {
                    is Success -> Success(Unit)
                    is Failure -> Failure(it.e)
                }
            }
    }

    override fun setColorRing(color: DeviceDataTypes.RadonColorValues, flashLight: Boolean): Try<Unit> {
        var flash = 0
        if (flashLight) {
            flash = 1
        }
        // Command code 6 with a 16-byte payload: the color byte, the flash byte (1 to flash, 0
        // otherwise), then fourteen zero bytes. For example, flashLight false gives the color, 0,
        // and then zeros.
        val txFrame = DeviceASRACPCommandBuilder.buildASRACPCommandFormatV(
            6,
            byteArrayOf(
                color.radonColor,
                flash.toByte(),
                0x00.toByte(),
                0x00.toByte(),
                0x00.toByte(),
                0x00.toByte(),
                0x00.toByte(),
                0x00.toByte(),
                0x00.toByte(),
                0x00.toByte(),
                0x00.toByte(),
                0x00.toByte(),
                0x00.toByte(),
                0x00.toByte(),
                0x00.toByte(),
                0x00.toByte()
            )
        )
        // Only the success or failure of the write is reported.
        ASRACP(gattClient, gattProfile).writeBlockingUntilResponse(txFrame)
            .let {
                return when (it) {
                    is Failure -> Failure(it.e)
                    is Success -> Success(Unit)
                }
            }
    }
}
