/*
 * Gets the device's self-check summary by sending a one-byte command through ASRACP, waiting for
 * the response and parsing it with MerlinSelfCheckSummaryParser. The clock, RF region and firmware
 * version reads elsewhere in this package each use one such summary.
 */
package com.cymetor.instrumentapi.instrument.wavemini

import com.cymetor.instrumentapi.instrument.ASRACP
import com.cymetor.instrumentapi.instrument.gatt.AtGattProfile
import com.cymetor.instrumentapi.instrument.gatt.GattClient
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

class SelfCheckSummaryReader(val gattClient: GattClient, val gattProfile: AtGattProfile) {
    operator fun invoke(): Try<MerlinSelfCheckSummary> {
        val cmd = 0x6D.toByte()
        val acpWrite = ASRACP(gattClient, gattProfile)
        val result = acpWrite.writeBlockingUntilResponse((byteArrayOf(cmd)))

        return when (result) {
            is Success -> MerlinSelfCheckSummaryParser().parseFromSelfCheckResult(result.value)
            is Failure -> Failure(result.e)
        }
    }
}
