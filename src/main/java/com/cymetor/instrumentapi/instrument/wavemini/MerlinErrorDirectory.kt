/*
 * Builds BleException instances with codes in a 30000-based range and logs each one with Log.e
 * before returning it.
 */
package com.cymetor.instrumentapi.instrument.wavemini

import com.cymetor.instrumentapi.BleException
import com.cymetor.utilities.Log

object MerlinErrorDirectory {

    private const val baseCodeMerlin = 30000

    /**
     * The status byte is added to the base, e.g. status 5 gives 30005.
     */
    fun fromStatusCode(errorCode: Byte, message: String): BleException {
        val e = BleException(baseCodeMerlin + errorCode, message)
        logError(e)
        return e
    }

    /**
     * Opcode mismatches use 30010; malformedResponse and operationFailed share 30020, and
     * genericFailure uses 30030.
     */
    fun opcodeMismatch(expectedOpcode: Byte, actualOpcode: Byte): BleException {
        val e = BleException(baseCodeMerlin + 10, "OPCODE_MISMATCH\nOpcode should be $expectedOpcode, but was $actualOpcode.")
        logError(e)
        return e
    }

    fun malformedResponse(message: String): BleException {
        val e = BleException(baseCodeMerlin + 20, message)
        logError(e)
        return e
    }

    fun operationFailed(message: String): BleException {
        val e = BleException(baseCodeMerlin + 20, message)
        logError(e)
        return e
    }

    fun genericFailure(message: String): BleException {
        val e = BleException(baseCodeMerlin + 30, message)
        logError(e)
        return e
    }

    private fun logError(bleException: BleException) {
        val tag = MerlinErrorDirectory::class.java.simpleName
        val msg = bleException.message
        Log.e(tag , msg, bleException)
    }

}
