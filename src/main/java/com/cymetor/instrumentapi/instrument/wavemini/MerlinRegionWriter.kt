/*
 * Writes a region setting to the instrument by sending the region's byte encoding, prefixed with
 * the command byte 0x6E, through a new ASRACP that blocks until the instrument responds. Any
 * success payload is dropped to Unit, and a failure keeps its original exception.
 */
package com.cymetor.instrumentapi.instrument.wavemini

import com.cymetor.core.entities.Region
import com.cymetor.instrumentapi.instrument.ASRACP
import com.cymetor.instrumentapi.instrument.gatt.AtGattProfile
import com.cymetor.instrumentapi.instrument.gatt.GattClient
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

@Suppress("EXPERIMENTAL_API_USAGE")
class MerlinRegionWriter(val gattClient: GattClient, val gattProfile: AtGattProfile) {
    fun writeRegion(region: Region): Try<Unit> {
        val merlinByteArray = region.getMerlinByteArray()
        val bytesToWrite = byteArrayOf(
                0x6E,
                *merlinByteArray
        )
        val writeRegionResult = ASRACP(gattClient, gattProfile).writeBlockingUntilResponse(bytesToWrite)
        return when (writeRegionResult) {
            is Failure -> {
                Failure(writeRegionResult.e)
            }
            is Success<*> -> {
                Success(Unit)
            }
        }
    }
}
