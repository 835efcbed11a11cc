/*
 * Holds the numeric OAD status codes as named Int constants from 0 to 16. error builds a
 * BleException for a given code, with a readable description taken from a when over those
 * constants.
 */
package com.cymetor.instrumentapi.instrument.waveplus.oad

import com.cymetor.instrumentapi.BleException

/**
 * Defines for the DFU OAD protocol
 */
object OadProtocolDefines {
    /**
     * The values run consecutively from 0 to 16. They are compared against status numbers, so each
     * constant must keep its exact value.
     */
    const val OAD_SUCCESS = 0
    const val OAD_CRC_ERR = 1
    const val OAD_FLASH_ERR = 2
    const val OAD_BUFFER_OFL = 3
    const val OAD_ALREADY_STARTED = 4
    const val OAD_NOT_STARTED = 5
    const val OAD_DL_NOT_COMPLETE = 6
    const val OAD_NO_RESOURCES = 7
    const val OAD_IMAGE_TOO_BIG = 8
    const val OAD_INCOMPATIBLE_IMAGE = 9
    const val OAD_INVALID_FILE = 10
    const val OAD_INCOMPATIBLE_FILE = 11
    const val OAD_AUTH_FAIL = 12
    const val OAD_EXT_NOT_SUPPORTED = 13
    const val OAD_DL_COMPLETE = 14
    const val OAD_CCCD_NOT_ENABLED = 15
    const val OAD_IMG_ID_TIMEOUT = 16

    /**
     * Returns the exception rather than throwing it, so the caller decides whether to throw it or
     * wrap it in a Failure.
     */
    fun error(code: Int): BleException {
        // Codes without a branch fall to else, including OAD_SUCCESS, OAD_DL_COMPLETE and any
        // number outside 0 to 16. For example, error(42) gives the text "Unknown error code:42".
        val description = when (code) {
            OAD_CRC_ERR -> "The downloaded image’s CRC does not match the one expected from the metadata"
            OAD_FLASH_ERR -> "Flash function failure such as flashOpen/flashRead/flash write/flash erase"
            OAD_BUFFER_OFL -> "The block number of the received packet does not match the one requested, an overflow has occurred"
            OAD_ALREADY_STARTED -> "OAD start command received, while OAD is already is progress"
            OAD_NOT_STARTED -> "OAD data block received with OAD start process"
            OAD_DL_NOT_COMPLETE -> "OAD enable command received without complete OAD image download"
            OAD_NO_RESOURCES -> "Memory allocation fails/ used only for backward compatibility"
            OAD_IMAGE_TOO_BIG -> "Image is too big"
            OAD_INCOMPATIBLE_IMAGE -> "Stack and flash boundary mismatch, program entry mismatch"
            OAD_INVALID_FILE -> "Invalid image ID received"
            OAD_INCOMPATIBLE_FILE -> "BIM/image header/firmware version mismatch"
            OAD_AUTH_FAIL -> "Start OAD process / Image Identify message/image payload authentication/validation fail"
            OAD_EXT_NOT_SUPPORTED -> "Data length extension or OAD control point characteristic not supported"
            OAD_CCCD_NOT_ENABLED -> "Internal (target side) error code used to halt the process if a CCCD has not been enabled"
            OAD_IMG_ID_TIMEOUT -> " OAD Image ID has been tried too many times and has timed out. Device will disconnect"
            else -> "Unknown error code:$code"
        }
        // The input code is kept as errorCode, so callers can still match on the number, while
        // errorMsg carries the description text.
        return BleException(errorCode = code, errorMsg = description)
    }
}
