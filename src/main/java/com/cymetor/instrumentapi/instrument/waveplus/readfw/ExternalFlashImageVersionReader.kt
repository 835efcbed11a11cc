/*
 * Reads the version of the image held in external flash for one chip. It sends a two-byte command
 * through ASRACP, with the command code first and the chip code second, and parses the reply.
 * Before any write, the BLE firmware version is compared with 1.2.1. A version below that gives
 * the wrong-version error without touching the device. A failed comparison, write or parse comes
 * back as a Failure.
 */
package com.cymetor.instrumentapi.instrument.waveplus.readfw

import com.cymetor.instrumentapi.instrument.ASRACP
import com.cymetor.instrumentapi.instrument.gatt.AtGattProfile
import com.cymetor.instrumentapi.instrument.gatt.GattClient
import com.cymetor.instrumentapi.instrument.waveplus.GriffinCmd
import com.cymetor.instrumentapi.instrument.waveplus.VersionComparator
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

internal class ExternalFlashImageVersionReader(private val bleFwVersion: String, val gattClient: GattClient,
                                               val gattProfile: AtGattProfile) {

    operator fun invoke(chip: Chip): Try<String> =
            when (val featureNotAvailable = checkIfFeatureIsNotAvailable()) {
                is Success -> if (featureNotAvailable.value) {
                    Failure(getWrongVersionError(bleFwVersion))
                } else {
                    val cmdCode = GriffinCmd.READ_EXTERNAL_FLASH_IMAGE_VERSION.code
                    val chipCode = chip.command

                    val cmd = byteArrayOf(cmdCode, chipCode)

                    when (val response = ASRACP(gattClient, gattProfile).writeBlockingUntilResponse(cmd)) {
                        is Failure -> Failure(response.e)
                        is Success -> tryParseImageVersion(response.value)
                    }
                }
                is Failure -> Failure(featureNotAvailable.e)
            }

    private fun checkIfFeatureIsNotAvailable(): Try<Boolean> =
            VersionComparator(bleFwVersion).tryIsBefore(EARLIEST_VERSION_WITH_FEATURE)

    private fun tryParseImageVersion(result: ByteArray): Try<String> = ExternalFlashImageVersionParser(bleFwVersion).tryParse(result)

    /**
     * Each command value becomes the second byte of the request, so SUB_1_GHZ sends [cmdCode,
     * 0x01].
     */
    enum class Chip(val command: Byte) {
        BLE(0x00),
        SUB_1_GHZ(0x01),
        MSP(0x02)
    }

    companion object {
        private const val EARLIEST_VERSION_WITH_FEATURE = "1.2.1"
    }
}
