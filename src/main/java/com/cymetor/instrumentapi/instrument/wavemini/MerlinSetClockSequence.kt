/*
 * Makes sure the Merlin instrument's clock is set. invoke reads a self check summary and returns
 * at once if the reported system time is not the unset marker. Otherwise it writes the phone's
 * current Unix time in seconds, reads the self check again, and succeeds only if the clock now
 * counts as set. Every read or write failure is returned unchanged.
 */
package com.cymetor.instrumentapi.instrument.wavemini

import com.cymetor.instrumentapi.instrument.ASRACP
import com.cymetor.instrumentapi.instrument.gatt.AtGattProfile
import com.cymetor.instrumentapi.instrument.gatt.GattClient
import com.cymetor.instrumentapi.util.buildUInt32
import com.cymetor.instrumentapi.util.getByteFromUInt32
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Log
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try
import java.util.Date

class MerlinSetClockSequence(val gattClient: GattClient,
                             val gattProfile: AtGattProfile) {

    companion object {
        private val TAG = MerlinSetClockSequence::class.java.simpleName
    }

    operator fun invoke(): Try<Unit> {
        val selfCheckResult = SelfCheckSummaryReader(gattClient, gattProfile)()
        if (selfCheckResult is Failure) return Failure(selfCheckResult.e)

        val currentSystemTimeInMs = (selfCheckResult as Success).value.systemTime

        Log.d(TAG, "Instrument time is set to ${Date(currentSystemTimeInMs)}")

        if (clockIsSet(currentSystemTimeInMs)) return Success(Unit)

        val setClockResult = setInstrumentClock()
        if (setClockResult is Failure) return Failure(setClockResult.e)

        // Now we read self check again to verify time is set
        val selfCheckAgainResult = SelfCheckSummaryReader(gattClient, gattProfile)()
        if (selfCheckAgainResult is Failure) return Failure(selfCheckAgainResult.e)

        val selfCheckTime = (selfCheckAgainResult as Success).value.systemTime

        Log.d(TAG, "Instrument time is set to ${Date(selfCheckTime)}")

        if (clockIsSet(selfCheckTime)) return Success(Unit)

        return Failure(MerlinErrorDirectory.operationFailed("Failed to set system time."))
    }

    /**
     * Write current time in linux time (s since January 1, 1970) to the clock.
     */
    private fun setInstrumentClock(): Try<Unit> {

        // Integer division truncates, so 5,999 ms gives 5 s.
        val nowTimeInSeconds = System.currentTimeMillis() / 1000
        // The byte 111 followed by four bytes of the seconds value, in the order getByteFromUInt32
        // returns for positions 0 to 3.
        val setClockCommand = byteArrayOf(111) + getSystemTimeAsByteArray(nowTimeInSeconds)
        val setClockResult = ASRACP(gattClient, gattProfile).writeBlockingUntilResponse(setClockCommand)

        return when(setClockResult) {
            is Success -> Success(Unit)
            is Failure -> Failure(setClockResult.e)
        }
    }

    private fun getSystemTimeAsByteArray(systemTimeInSeconds: Long) =
            byteArrayOf(
                    getByteFromUInt32(systemTimeInSeconds, 0),
                    getByteFromUInt32(systemTimeInSeconds, 1),
                    getByteFromUInt32(systemTimeInSeconds, 2),
                    getByteFromUInt32(systemTimeInSeconds, 3)
            )

    /**
     * systemTime is in milliseconds (the parser multiplies the raw value by 1000), so it is
     * divided by 1000 before the comparison. Only the exact value built from four 0xFF bytes
     * counts as not set.
     */
    private fun clockIsSet(deviceClockTime: Long): Boolean =
            deviceClockTime/1000 != (
                    0xFF.toByte().let { buildUInt32(it, it, it, it) }
            )

}
