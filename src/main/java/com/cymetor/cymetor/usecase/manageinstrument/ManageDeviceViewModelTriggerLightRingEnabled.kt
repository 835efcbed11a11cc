/*
 * Allows the light-ring trigger only for BLE_AVAILABLE or BLE_CONNECTED statuses whose
 * isLinkedToHub is false.
 */
package com.cymetor.cymetor.usecase.manageinstrument

import com.cymetor.cymetor.models.device.ConnectedUserDevice

val triggerLightRingEnabled: (ConnectedUserDevice.ConnectivityStatus) -> Boolean = {
    (it == ConnectedUserDevice.ConnectivityStatus.BLE_AVAILABLE || it == ConnectedUserDevice.ConnectivityStatus.BLE_CONNECTED) && it.isLinkedToHub == false
}
