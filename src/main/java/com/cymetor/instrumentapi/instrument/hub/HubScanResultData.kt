package com.cymetor.instrumentapi.instrument.hub

import android.bluetooth.le.ScanResult
import com.cymetor.instrumentapi.instrument.ScanResultData

/**
 * Scan result data for the Hub, which does not support Bluetooth connections.
 * The Hub connection state is never set here and stays false.
 */
class HubScanResultData(scanResult: ScanResult) : ScanResultData(scanResult) {
    /**
     * The private setter means nothing outside this class can change the value, so every Hub scan
     * result reports false.
     */
    override fun isHubConnected() = false

}
