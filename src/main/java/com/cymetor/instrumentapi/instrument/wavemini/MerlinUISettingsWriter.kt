/*
 * Writes UI settings to the device only when they differ from what it already holds.
 * writeUiSettings accepts only MerlinUiSettings. checkAndWrite reads the current settings through
 * MerlinUISettingsReader and compares them with the new ones by equality. Only on a mismatch does
 * performWriteOperation put a two-byte header in front of the settings bytes and send them through
 * ASRACP, blocking until the device responds. Any Failure from a read or a write is passed back as
 * a Failure with the same exception.
 */
package com.cymetor.instrumentapi.instrument.wavemini

import com.cymetor.instrumentapi.instrument.ASRACP
import com.cymetor.instrumentapi.instrument.gatt.AtGattProfile
import com.cymetor.instrumentapi.instrument.gatt.GattClient
import com.cymetor.instrumentapi.instrumentops.uisettings.UISettings
import com.cymetor.instrumentapi.instrumentops.uisettings.merlin.MerlinUiSettings
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

class MerlinUISettingsWriter(
    private val gattClient: GattClient,
    private val gattProfile: AtGattProfile
) {
    /**
     * Any other UISettings subtype returns a Failure with IllegalArgumentException before anything
     * is read from or written to the device.
     */
    fun writeUiSettings(uiSettings: UISettings): Try<Unit> = when (uiSettings) {
        is MerlinUiSettings -> {
            checkAndWrite(uiSettings)
        }
        else -> {
            Failure(IllegalArgumentException("UISettings must be of type ${MerlinUiSettings::class.java.simpleName}"))
        }
    }

    private fun checkAndWrite(uiSettings: UISettings): Try<Unit> {
        // The read before the write costs one extra round trip, but it skips the write when
        // nothing has changed. If the read fails, the method returns that error instead of writing
        // without knowing the device's current state.
        val isUpToDate = isUpToDateCheck(uiSettings)

        return when (isUpToDate) {
            is Success -> when (isUpToDate.value) {
                true -> Success(Unit) // already up to date :-)
                else -> performWriteOperation(uiSettings)
            }
            is Failure -> Failure(isUpToDate.e)
        }
    }

    private fun performWriteOperation(uiSettings: UISettings): Try<Unit> {
        val cmdWithHeader = makeCommandWithHeader(uiSettings.byteArray)
        val acpWrite = ASRACP(gattClient, gattProfile)
        // The response payload is ignored, and only success or failure of the exchange is
        // reported.
        val acpWriteResult = acpWrite.writeBlockingUntilResponse(cmdWithHeader)
        return when (acpWriteResult) {
            is Success -> Success(Unit)
            is Failure -> Failure(acpWriteResult.e)
        }
    }

    /**
     * The result depends on the equals of the settings type, and the reader's value is cast to
     * UISettings before the comparison.
     */
    private fun isUpToDateCheck(newUiSettings: UISettings): Try<Boolean> = when (val currentUiSettings = MerlinUISettingsReader(gattClient, gattProfile).readUISettings()) {
        is Failure -> Failure(currentUiSettings.e)
        is Success -> Success((currentUiSettings.value as UISettings) == newUiSettings)
    }

    // Two-byte command header followed by the settings bytes
    private fun makeCommandWithHeader(params: ByteArray): ByteArray = ByteArray(2 + params.size).also {
        it[0] = 102
        it[1] = 1
        // With 3 settings bytes, the array has length 5, and the copy fills indexes 2 to 4. With
        // empty settings, only the two header bytes are sent.
        System.arraycopy(params, 0, it, 2, params.size)
    }
}
