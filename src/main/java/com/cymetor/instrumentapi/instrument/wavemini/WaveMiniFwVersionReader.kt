/*
 * Reads both firmware versions from one self-check summary. It returns fwVersion under BLE and
 * fwVersionSub1 under SUB_1_GHZ.
 */
package com.cymetor.instrumentapi.instrument.wavemini

import com.cymetor.core.util.FirmwareImageType
import com.cymetor.instrumentapi.instrument.gatt.AtGattProfile
import com.cymetor.instrumentapi.instrument.gatt.GattClient
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

import java.util.HashMap

class WaveMiniFwVersionReader(val gattClient: GattClient, val gattProfile: AtGattProfile) {
    /**
     * If the self-check fails, its error is passed through and no partial map is returned. On
     * success, the map always has exactly these two entries.
     */
    fun readFwVersions(): Try<HashMap<FirmwareImageType, String>> = when (val summary = SelfCheckSummaryReader(gattClient, gattProfile).invoke()) {
        is Success -> {
            val fwVersions = hashMapOf(FirmwareImageType.BLE to summary.value.fwVersion, FirmwareImageType.SUB_1_GHZ to summary.value.fwVersionSub1)
            Success(fwVersions)
        }
        is Failure -> {
            Failure(summary.e)
        }
    }
}
