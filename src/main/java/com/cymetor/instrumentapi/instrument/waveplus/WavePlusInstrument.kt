/*
 * Represents a Wave Plus device found by a BLE scan and connects to it: connect runs
 * WavePlus2ConnectionSequence on the scanned device, passing this instance as the disconnect
 * listener, and stores the resulting protocol.
 */
package com.cymetor.instrumentapi.instrument.waveplus

import android.bluetooth.le.ScanResult
import android.content.Context

import com.cymetor.core.entities.instrument.InstrumentType
import com.cymetor.instrumentapi.instrument.Instrument
import com.cymetor.instrumentapi.instrument.ScanResultData
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

class WavePlusInstrument(
    override val context: Context,
    override val serialNumber: String,
    override val scanResult: ScanResult,
) : Instrument() {

    override val instrumentType = InstrumentType.WAVE_PLUS
    /**
     * Built from the same scanResult given to the constructor.
     */
    override var scanResultData: ScanResultData = GriffinScanResultData(
        scanResult,
    )

    override fun connect(): Try<Unit> = WavePlus2ConnectionSequence().execute(
        bluetoothDevice = scanResult.device,
        serialNumber = serialNumber,
        context = context,
        onDisconnectListener = this,
    ).let {
        when (it) {
            is Success -> {
                // commProtocol is assigned only on success; a failed connect leaves it unchanged.
                commProtocol = it.value
                Success(Unit)
            }
            is Failure -> Failure(it.e)
        }
    }

    override fun isConfiguredForPairing(): Boolean {
        // Always true for this type.
        return true
    }
}
