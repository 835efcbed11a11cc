/*
 * Writes a color and a flash flag to an instrument's color ring as a 16-byte value, then waits one
 * second; failures are only logged and nothing is reported to the caller.
 */
package com.cymetor.instrumentapi.instrumentops

import android.content.Context
import com.cymetor.deviceio.bleio.DeviceDataTypes
import com.cymetor.instrumentapi.BleException
import com.cymetor.instrumentapi.instrument.Instrument
import com.cymetor.utilities.Log

/**
 * Sets the color ring of an instrument.
 */
class SetColorRing(context: Context,
             serialNumber: String,
             private val color: Int,
             private val flashLight: Boolean) :
    InstrumentCommand(context, serialNumber, true) {

    override fun runCommand(instrument: Instrument) {
        val led = if (flashLight) 1.toByte() else 0.toByte()

        // First byte is the color, second the flash flag; the rest are zero
        val colors = DeviceDataTypes.RadonColorValues(byteArrayOf(color.toByte(),led,0,0,0,0,0,0,0,0,0,0,0,0,0,0) )

        // The flash flag goes both inside the array and as a separate argument. color.toByte()
        // keeps only the low eight bits, so 0x1FF is sent as 0xFF.
        requireNotNull(instrument.commProtocol).setColorRing(colors,flashLight)

        Thread.sleep(1000)
    }

    override fun runAsFailure(cause: BleException) {
        Log.e(TAG, " Failed to run command",cause)
    }

    companion object {
        private val TAG = SetColorRing::class.java.simpleName
    }
}
