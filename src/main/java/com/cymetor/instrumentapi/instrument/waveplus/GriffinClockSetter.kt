/*
 * Sets the instrument clock to the phone's current time, truncated to whole seconds. The time goes
 * into a set-clock command built from the firmware versions, and the command is written through
 * ASRACP, blocking until the instrument answers. The time is sent on every call, with no
 * comparison against the instrument's clock, and the response body is discarded.
 */
package com.cymetor.instrumentapi.instrument.waveplus

import com.cymetor.core.util.FirmwareImageType
import com.cymetor.instrumentapi.instrument.ASRACP
import com.cymetor.instrumentapi.instrument.gatt.AtGattProfile
import com.cymetor.instrumentapi.instrument.gatt.GattClient
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Log
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

import java.util.Date
import java.util.HashMap

internal object GriffinClockSetter {

    fun setInstrumentClockIfNecessary(gattClient: GattClient, gattProfile: AtGattProfile, fwVersions: HashMap<FirmwareImageType, String>): Try<Unit> {
        val nowMs = Date().time
        // Integer division drops the milliseconds: 1,700,000,000,123 ms becomes 1,700,000,000 s,
        // logged as 1,700,000,000,000 ms so the log shows exactly what is sent.
        val nowS = nowMs / 1000
        val nowMsWithoutS = nowS * 1000
        Log.d(SetClockSequence.TAG, "Setting clock to ${Date(nowMsWithoutS)}, ${nowMsWithoutS}")

        val wrappedSetInstrumentClockCmd = SetInstrumentClockCmdFactory().getCommand(fwVersions, SetInstrumentClockCmdFactory.Request(nowS))
        val setClockCmd = when (wrappedSetInstrumentClockCmd) {
            is Failure -> return Failure(wrappedSetInstrumentClockCmd.e)
            is Success -> wrappedSetInstrumentClockCmd.value
        }
        val acsracp = ASRACP(gattClient, gattProfile)
        // Only success or failure of the write matters here.
        return when (val writeCmdResult = acsracp.writeBlockingUntilResponse(setClockCmd)) {
            is Success -> Success(Unit)
            is Failure -> Failure(writeCmdResult.e)
        }
    }
}
