/*
 * Fetches dataset information from an instrument. It builds a firmware-dependent command, sends it
 * through ASRACP over the given GATT connection, and parses the response. Any failure along the
 * way is returned as a Failure rather than thrown.
 */
package com.cymetor.instrumentapi.instrument.waveplus

import com.cymetor.core.util.FirmwareImageType
import com.cymetor.instrumentapi.instrument.ASRACP
import com.cymetor.instrumentapi.instrument.gatt.AtGattProfile
import com.cymetor.instrumentapi.instrument.gatt.GattClient
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try
import java.util.HashMap

object ReadDataSetInfo {
    /**
     * Bundles the arguments of the internal read so callers outside the module can pass them as
     * one value.
     */
    data class ReadRequest(
        val dataSetOffset: Byte,
        val gattClient: GattClient,
        val gattProfile: AtGattProfile,
        val fwVersions: HashMap<FirmwareImageType, String>
    )

    fun read(readRequest: ReadRequest): Try<DataSetInfo> =
        ReadDataSetInfo.read(
            readRequest.dataSetOffset,
            readRequest.gattClient,
            readRequest.gattProfile,
            readRequest.fwVersions
        )

    internal fun read(
        dataSetOffset: Byte,
        gattClient: GattClient,
        gattProfile: AtGattProfile,
        fwVersions: HashMap<FirmwareImageType, String>
    ): Try<DataSetInfo> {
        /**
         * Parses the raw response bytes into a DataSetInfo, and this step may itself fail.
         */
        fun read0(rawData: ByteArray) = ToDataSetInfo().invoke(rawData)

        val request = GetDatasetInfoCmdFactory.Request(dataSetOffset)
        /**
         * The command bytes depend on the firmware versions, so a failure here stops the read
         * before anything is written to the device.
         */
        val command = when (val either = GetDatasetInfoCmdFactory().getCommand(fwVersions, request)) {
            is Failure -> return Failure(either.e)
            is Success -> either.value
        }
        /**
         * Blocks until the device answers, then parses only a successful response and passes a
         * transport failure's error on unchanged.
         */
        return when (val response = ASRACP(gattClient, gattProfile).writeBlockingUntilResponse(command)) {
            is Failure -> Failure(response.e)
            is Success -> read0(response.value)
        }
    }
}
