/*
 * Writes one fixed ASRACP frame to a connected Wave-protocol instrument and then waits one second.
 * Failures are only logged: neither a failed write nor a missing connection reaches the caller,
 * because runAsFailure just logs.
 */
package com.cymetor.instrumentapi.instrumentops

import android.content.Context

import com.cymetor.instrumentapi.BleException
import com.cymetor.instrumentapi.instrument.ASRACP
import com.cymetor.instrumentapi.instrument.Instrument
import com.cymetor.instrumentapi.instrument.wave.WaveCommProtocol
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Log

class ConvertSpinningBlueRingToSolid (context:Context , serialNumber:String) : InstrumentCommand(context, serialNumber, true) {
    companion object {
        private const val TAG:String = "ConvertSpinningBlueRingToSolid"
    }
    override fun runCommand(instrument: Instrument) {
        val blueSolid =  byteArrayOf(0xF8.toByte(),0x62.toByte(), 0x00.toByte(), 0x0F.toByte(), 0x00.toByte()) // Command to stop and convert spinning blue ring to solid.
        // The five command bytes are copied to the front of a 19-byte buffer and the remaining 14
        // bytes are zero.
        val paddedBuffer = ByteArray(19) { i ->
            if (i < blueSolid.size) {
                blueSolid[i]
            } else {
                0
            }
        }
        with (instrument.requireCommProtocol<WaveCommProtocol>()) {
            val acrpController = ASRACP(gattClient, gattProfile)
            val result = acrpController.writeBlockingUntilResponse(paddedBuffer)
            if (result is Failure) {
                Log.e(TAG, "Error when converting spinning blue ring to solid.", result.e)
            }
            // The one-second pause runs after success and failure alike, holding the calling
            // thread.
            Thread.sleep(1000)
        }
    }

    override fun runAsFailure(cause: BleException) {
        Log.d(TAG, "Command failed to run", cause)
    }
}
