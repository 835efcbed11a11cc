/*
 * Reads the BLE firmware revision characteristic over GATT and turns its raw bytes into a version
 * string with FwVersionInterpreter for the BLE image type. A failure of the read or of the
 * interpretation is passed on as a Failure carrying the same exception, and nothing is retried.
 */
package com.cymetor.instrumentapi.instrument.waveplus.readfw

import com.cymetor.core.util.FirmwareImageType
import com.cymetor.instrumentapi.instrument.gatt.AtGattProfile
import com.cymetor.instrumentapi.instrument.gatt.GattClient
import com.cymetor.instrumentapi.instrument.gatt.operations.CharacteristicReader
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

internal class CCFwImageVersionReader(val gattClient: GattClient,
                                      val gattProfile: AtGattProfile) {
    operator fun invoke(): Try<String> =
        when (val rawVersion = CharacteristicReader(gattClient).read(gattProfile.btSigDisFirmwareRevisionChar)) {
            is Failure -> Failure(rawVersion.e)
            is Success -> when (val version = FwVersionInterpreter().interpret(rawVersion.value, FirmwareImageType.BLE)) {
                is Failure -> Failure(version.e)
                is Success -> Success(version.value)
            }
        }

}
