/*
 * Sets the instrument clock when needed, then confirms it by reading the latest dataset info back
 * from the device. setAndCheckClockWasSet runs the setter first, then up to three reads of the
 * dataset info. It succeeds only when that read reports a set base time.
 */
package com.cymetor.instrumentapi.instrument.waveplus

import com.cymetor.core.util.FirmwareImageType
import com.cymetor.instrumentapi.instrument.gatt.AtGattProfile
import com.cymetor.instrumentapi.instrument.gatt.GattClient
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try
import com.cymetor.utilities.tryTask
import java.io.IOException

class SetClockSequence(
    val gattClient: GattClient,
    val gattProfile: AtGattProfile,
    val fwVersions: HashMap<FirmwareImageType, String>
) {
    fun setAndCheckClockWasSet(): Try<Unit> {
        val setClockSuccess: Try<Unit> = GriffinClockSetter.setInstrumentClockIfNecessary(gattClient, gattProfile, fwVersions)
        if (setClockSuccess is Failure) {
            // A setter failure stops here, so no verification read is sent, and its cause is kept
            // inside the IOException.
            return Failure(IOException(failedToSetClockMainMessage, setClockSuccess.e))
        }

        return when (val getDatasetInfoResult = getDataSetInfoWithRetries()) {
            is Success -> {
                // A read can succeed and still show an unset clock. That case is reported as
                // IllegalStateException rather than IOException.
                if (getDatasetInfoResult.value.baseTimeIsSet()) {
                    Success(Unit)
                } else {
                    Failure(IllegalStateException("$failedToSetClockMainMessage Device reported invalid time for latest dataset."))
                }
            }

            is Failure -> Failure(IOException(failedToSetClockMainMessage, getDatasetInfoResult.e))
        }
    }

    private fun getDataSetInfoWithRetries(): Try<DataSetInfo> {
        // Passes the attempt count 3 to tryTask, and each attempt builds a fresh read request.
        return tryTask(GET_DATA_SET_INFO_ATTEMPT_COUNT) {
            val request = ReadDataSetInfo.ReadRequest(0x00, gattClient, this.gattProfile, this.fwVersions)
            ReadDataSetInfo.read(request)
        }
    }

    companion object {
        val TAG: String = SetClockSequence::class.java.simpleName

        private const val GET_DATA_SET_INFO_ATTEMPT_COUNT = 3

        private const val failedToSetClockMainMessage = "Failed to set instrument clock."
    }
}
