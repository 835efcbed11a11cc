/*
 * Checks that the Bluetooth device exists, is a CymetorRadonDevice and reports BLE_CONNECTED, then
 * writes default settings; each failed check throws IllegalStateException before anything is
 * written.
 */
package com.cymetor.cymetor.models.device

import com.cymetor.aircurtain.CymetorRadonDevice
import com.cymetor.cymetor.utils.suspendGetValue

private suspend fun ConnectedUserDevice.awaitConnectedAndWriteDefaults() {
    val cymetorDevice = (bluetoothDevice ?: error("bluetooth device not available"))
        as? CymetorRadonDevice ?: error("UserDevice mapped to wrong bluetooth device")

    val connectedStatus = connectivityStatus.suspendGetValue()
    check(connectedStatus == ConnectedUserDevice.ConnectivityStatus.BLE_CONNECTED) { "should be connected to device" }

    writeDefaultSettings(cymetorDevice)
}
