/*
 * Makes a Wave-protocol instrument breathe its LED ring in one of five colors and reports the
 * outcome to an optional callback. Because the command requires a connection,
 * InstrumentCommand.run hands it only a connected instrument; otherwise runAsFailure forwards the
 * BleException to the same callback.
 */
package com.cymetor.instrumentapi.instrumentops

import android.content.Context

import com.cymetor.deviceio.bleio.DeviceASRACPCommandBuilder
import com.cymetor.deviceio.bleio.DeviceDataTypes
import com.cymetor.instrumentapi.BleException
import com.cymetor.instrumentapi.instrument.ASRACP
import com.cymetor.instrumentapi.instrument.Instrument
import com.cymetor.instrumentapi.instrument.wave.WaveCommProtocol
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success

class BreatheColorRing(context: Context,
                       serialNumber: String,
                       val color: Color,
                       val fn: ((Throwable?)->Unit)? = null
) : InstrumentCommand(
    context,
    serialNumber,
    true
) {
    override fun runCommand(instrument: Instrument) {
        with (instrument.requireCommProtocol<WaveCommProtocol>()) {
            // The when is exhaustive over Color, so a new constant must get a code here before it
            // compiles; YELLOW, for example, goes out as byte 9.
            val colorByteVal = when (color) {
                Color.RED -> 5
                Color.GREEN -> 6
                Color.BLUE -> 7
                Color.YELLOW -> 9
                Color.WHITE -> 10
            }
            val breatheData = DeviceDataTypes.UICommand.breathRGBLedWithColor(colorByteVal.toByte())
            val dataBytes =
                DeviceASRACPCommandBuilder.buildASRACPCommandFormatV(0x62, breatheData.parameters)
            val acrpController = ASRACP(gattClient, gattProfile)
            acrpController.writeBlockingUntilResponse(dataBytes).also {
                // fn receives null on success or the Failure's exception, one second after the
                // response arrives, on the thread running this command.
                Thread.sleep(1000)
                if (it is Success) {
                    fn?.invoke(null)
                } else if (it is Failure) {
                    fn?.invoke(it.e)
                }
            }
        }
    }

    override fun runAsFailure(cause: BleException) {
        fn?.invoke(cause)
    }

    enum class Color{
        RED, GREEN, BLUE, YELLOW, WHITE
    }
}
