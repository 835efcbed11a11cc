/*
 * Collects the BLE, Sub-1 GHz and MSP firmware versions into one map. The BLE version is read
 * first and is required, because it fills the BLE entry and also gates the Sub-1 GHz read. The
 * self-check summary then supplies the MSP version. Only the Sub-1 GHz read is optional: if it
 * fails, that key is left out. A failed BLE read or summary read fails the whole call.
 */
package com.cymetor.instrumentapi.instrument.waveplus.readfw

import com.cymetor.core.util.FirmwareImageType
import com.cymetor.instrumentapi.instrument.ASRACP
import com.cymetor.instrumentapi.instrument.conversion.SelfCheckSummaryParser
import com.cymetor.instrumentapi.instrument.gatt.AtGattProfile
import com.cymetor.instrumentapi.instrument.gatt.GattClient
import com.cymetor.instrumentapi.instrument.waveplus.SelfCheckSummary
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

internal object GriffinFwReader {
    internal fun readFwVersions(gattProfile: AtGattProfile,
                                gattClient: GattClient): Try<HashMap<FirmwareImageType, String>> {
        val bleFwImageVersion = when (val bleResult = CCFwImageVersionReader(gattClient, gattProfile).invoke()) {
            is Failure -> return Failure(bleResult.e)
            is Success -> bleResult.value
        }
        // Any Failure here becomes null rather than stopping the call, including the
        // too-old-firmware error, so the self-check summary is still requested.
        val sub1FwImageVersion = when (val sub1Result = ExternalFlashImageVersionReader(bleFwImageVersion, gattClient, gattProfile)
                .invoke(ExternalFlashImageVersionReader.Chip.SUB_1_GHZ)) {
            is Success -> sub1Result.value
            is Failure -> null
        }
        return when (val summaryResult = getSelfCheckSummary(ASRACP(gattClient, gattProfile))) {
            is Success -> Success(makeFwVersionMap(summaryResult, bleFwImageVersion, sub1FwImageVersion))
            is Failure -> Failure(summaryResult.e)
        }
    }

    private fun makeFwVersionMap(summaryResult: Success<SelfCheckSummary>, bleFwVersion: String,
                                 sub1FwVersion: String?): HashMap<FirmwareImageType, String> {
        //Since the Sub1Ghz firmware image version isn't supported < 1.2.1 we have to pass null in order to not map to Sub1Ghz
        val firmwareVersionMap = hashMapOf<FirmwareImageType, String>()

        // The map holds MSP and BLE in every successful call; SUB_1_GHZ is added only when its
        // version was read.
        firmwareVersionMap[FirmwareImageType.MSP] = summaryResult.value.fwVersion
        firmwareVersionMap[FirmwareImageType.BLE] = bleFwVersion

        if (sub1FwVersion != null) {
            firmwareVersionMap[FirmwareImageType.SUB_1_GHZ] = sub1FwVersion
        }

        return firmwareVersionMap
    }

    /**
     * Sends the single command byte 109 and parses the reply with SelfCheckSummaryParser; a write
     * failure is passed on with its exception unchanged.
     */
    private fun getSelfCheckSummary(asracp: ASRACP): Try<SelfCheckSummary> =
            // Command code for reading the self check summary
            when (val rawSelfCheckSummary = asracp.writeBlockingUntilResponse(byteArrayOf(109))) {
                is Success -> SelfCheckSummaryParser().parse(rawSelfCheckSummary.value)
                is Failure -> Failure(rawSelfCheckSummary.e)
            }
}
