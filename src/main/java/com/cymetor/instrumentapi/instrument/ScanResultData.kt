/*
 * Wraps a BLE scan result's device, address and RSSI; each subclass decides hub-connection status.
 */
package com.cymetor.instrumentapi.instrument

import android.bluetooth.le.ScanResult

abstract class ScanResultData(scanResult: ScanResult) {

    val address = scanResult.device.address
    val device = scanResult.device
    val rssi = scanResult.rssi

    abstract fun isHubConnected(): Boolean
}
