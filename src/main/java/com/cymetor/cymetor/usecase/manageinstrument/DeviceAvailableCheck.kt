/*
 * Classifies a device's connectivity status as reachable or not; because the object implements the
 * function type itself, it can be passed wherever a status-to-Boolean function is expected.
 */
package com.cymetor.cymetor.usecase.manageinstrument

import com.cymetor.cymetor.models.device.ConnectedUserDevice

/** Returns true if the device status indicates the device is reachable. */
internal object DeviceAvailableCheck :
    (ConnectedUserDevice.ConnectivityStatus) -> Boolean {

    /**
     * Compares the status by equality against seven listed values, and any other status yields
     * false; HUB_SIGNAL_NONE is among them, so a status of HUB_SIGNAL_NONE still counts as
     * reachable.
     */
    override fun invoke(
        connectivityStatus: ConnectedUserDevice.ConnectivityStatus,
    ): Boolean =
        (connectivityStatus == ConnectedUserDevice.ConnectivityStatus.BLE_AVAILABLE ||
            connectivityStatus == ConnectedUserDevice.ConnectivityStatus.BLE_CONNECTED ||
            connectivityStatus == ConnectedUserDevice.ConnectivityStatus.HUB_SIGNAL_EXCELLENT ||
            connectivityStatus == ConnectedUserDevice.ConnectivityStatus.HUB_SIGNAL_FAIR ||
            connectivityStatus == ConnectedUserDevice.ConnectivityStatus.HUB_SIGNAL_GOOD ||
            connectivityStatus == ConnectedUserDevice.ConnectivityStatus.HUB_SIGNAL_POOR ||
            connectivityStatus == ConnectedUserDevice.ConnectivityStatus.HUB_SIGNAL_NONE)
}
