/*
 * Reads the Merlin instrument's UI settings with one blocking ASRACP request and turns the reply
 * bytes into UISettings through MerlinUiSettingsBuilder.
 */
package com.cymetor.instrumentapi.instrument.wavemini

import com.cymetor.instrumentapi.instrument.ASRACP
import com.cymetor.instrumentapi.instrument.gatt.AtGattProfile
import com.cymetor.instrumentapi.instrument.gatt.GattClient
import com.cymetor.instrumentapi.instrumentops.uisettings.UISettings
import com.cymetor.instrumentapi.instrumentops.uisettings.merlin.MerlinUiSettingsBuilder
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

class MerlinUISettingsReader(private val gattClient: GattClient,
                             private val gattProfile: AtGattProfile) {

    fun readUISettings(): Try<UISettings> {
        val readCommand = byteArrayOf(102, 0x00)
        val readResult = ASRACP(gattClient, gattProfile).writeBlockingUntilResponse(readCommand)

        // A failed write is passed on unchanged. On success, the reply is cast to ByteArray and
        // the builder's Try becomes the result.
        return when (readResult) {
            is Failure -> Failure(readResult.e)
            is Success -> MerlinUiSettingsBuilder().buildFromByteArray(readResult.value as ByteArray)
        }
    }

}
