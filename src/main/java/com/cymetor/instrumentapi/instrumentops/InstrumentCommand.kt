/*
 * Base Runnable for per-instrument commands: run looks the instrument up by serial number in
 * DeviceHolder and either calls runCommand or reports a BleException through runAsFailure.
 * Subclasses supply both methods and choose whether a live connection is required.
 */
package com.cymetor.instrumentapi.instrumentops

import android.content.Context

import com.cymetor.instrumentapi.BleException
import com.cymetor.instrumentapi.DeviceHolder
import com.cymetor.instrumentapi.instrument.AtCommProtocol2
import com.cymetor.instrumentapi.instrument.Instrument

/**
 * Handles simple instrument commands and state checking
 */
abstract class InstrumentCommand(
    val context: Context,
    val serialNumber: String,
    private val requiresConnection : Boolean
): Runnable {

    protected var deviceHolder = DeviceHolder.INSTANCE

    override fun run() {
        deviceHolder.getInstrument(serialNumber)?.let {
            // With requiresConnection, a connected instrument lacking a commProtocol is still
            // rejected with code 10002.
            if(requiresConnection && (!it.isConnected() || it.commProtocol == null)) {
                runAsFailure(BleException(10002, "INSTRUMENT($serialNumber) IS NOT CONNECTED",
                        "Make sure Wave Instrument($serialNumber) is closer to the phone"))
            } else {
                runCommand(it)
            }
        }
                ?: runAsFailure(BleException(20001, "$serialNumber is null on the instrument holder (DeviceHolder)"))
    }

    abstract fun runAsFailure(cause: BleException)

    internal abstract fun runCommand(instrument: Instrument)

    internal fun disconnect(instrument: Instrument) {
        return instrument.disconnect()
    }

    /**
     * requireNotNull throws IllegalArgumentException when no protocol is set, and the reified cast
     * throws ClassCastException if it is not a CP.
     */
    inline internal fun <reified CP : AtCommProtocol2> Instrument.requireCommProtocol(): CP = requireNotNull(this.commProtocol) as CP
}
