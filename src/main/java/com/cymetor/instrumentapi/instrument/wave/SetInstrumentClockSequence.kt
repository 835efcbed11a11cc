/*
 * Reads the instrument's clock through the protocol, compares it with the phone's clock and, when
 * they are too far apart, writes the phone's current time to the Wave currentSensorTimeChar
 * characteristic. A failed read ends the sequence with the read's cause, and no write is made.
 */
package com.cymetor.instrumentapi.instrument.wave

import com.cymetor.instrumentapi.instrument.AtCommProtocol2
import com.cymetor.instrumentapi.instrument.conversion.InstrumentDateTime
import com.cymetor.instrumentapi.instrument.gatt.WaveGattProfile
import com.cymetor.instrumentapi.instrument.gatt.operations.CharacteristicWriter
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try
import java.util.Date
import kotlin.math.abs

/**
 * This class sets the clock on the instrument.
 *
 * The clock is only written when it differs from the phone clock
 * by more than [MAX_TIME_DIFF_MILLIS].
 */
class SetInstrumentClockSequence(val commProtocol: AtCommProtocol2) {

    fun invoke(): Try<Unit> =
        when (val t = commProtocol.readDeviceClock()) {
            is Success -> checkAndSetClockAndReturnResult(t)
            is Failure -> Failure(t.e)
        }

    private fun checkAndSetClockAndReturnResult(readResult: Success<Long>): Try<Unit> {
        return if (clockIsNotSet(readResult)) {
            setClockAndReturnResult()
        } else {
            Success(Unit)
        }
    }

    private fun setClockAndReturnResult(): Try<Unit> {
        val currentSensorTimeChar =
            (commProtocol.gattProfile as WaveGattProfile).currentSensorTimeChar
        // The phone time is encoded here, after the read and just before the write; the writer's
        // result, success or failure, becomes the sequence's result.
        currentSensorTimeChar.value = InstrumentDateTime().toByteArrayFormat()
        return CharacteristicWriter(commProtocol.gattClient).write(currentSensorTimeChar)
    }

    private fun clockIsNotSet(readResult: Success<Long>): Boolean =
        MAX_TIME_DIFF_MILLIS < abs(Date().time - readResult.value)

    companion object {
        val TAG = SetInstrumentClockSequence::class.java.simpleName
        const val MAX_TIME_DIFF_MILLIS = 60000
    }
}
