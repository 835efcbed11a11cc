/*
 * Represents a hub found by a BLE scan that appears as an instrument but cannot be paired or
 * connected; its scan data is built by HubScanResultData from the same scan result.
 */
package com.cymetor.instrumentapi.instrument.hub

import android.bluetooth.le.ScanResult
import android.content.Context
import com.cymetor.core.entities.instrument.InstrumentType
import com.cymetor.instrumentapi.instrument.Instrument
import com.cymetor.instrumentapi.instrument.ScanResultData
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Try

class HubInstrument(
    override val context: Context,
    override val serialNumber: String,
    override val scanResult: ScanResult
) : Instrument() {
    override val instrumentType = InstrumentType.HUB
    override var scanResultData: ScanResultData = HubScanResultData(scanResult)

    override fun isConfiguredForPairing() = false

    /**
     * Callers get a Failure here instead of an exception.
     */
    override fun connect(): Try<Unit> = Failure(RuntimeException("This device does not support connections."))
}
