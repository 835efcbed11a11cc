/*
 * Merges five LiveData inputs into a single SyncAndDiagnosticsState for the dashboard. Each
 * source's observer rebuilds the whole state from its own new value plus the current values of the
 * other four, any of which may still be null before its first emission. An active sync status
 * (cloud download, cloud upload or BLE download) maps straight to a state. Idle, firmware update
 * or a missing sync status fall through to a ranked check of connectivity, internet, BLE and
 * battery.
 */
package com.cymetor.cymetor.usecase.dashboard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.cymetor.cymetor.models.device.ConnectedUserDevice.ConnectivityStatus
import com.cymetor.cymetor.models.device.ConnectedUserDevice.SyncStatus

class SyncBtAndDiagnosticsMediator(
    batteryLevel: LiveData<Int?>,
    syncStatus: LiveData<SyncStatus>,
    connectivityStatus: LiveData<ConnectivityStatus>,
    internetAvailable: LiveData<Boolean>,
    bleEnabled: LiveData<Boolean>,
) : MediatorLiveData<SyncAndDiagnosticsState>() {

    /**
     * The five registrations differ only in which argument takes the fresh value, so a change to
     * any single input recomputes the full state.
     */
    init {
        addSource(batteryLevel) {
            value = combine(
                it,
                syncStatus.value,
                connectivityStatus.value,
                internetAvailable.value,
                bleEnabled.value
            )
        }
        addSource(syncStatus) {
            value = combine(
                batteryLevel.value,
                it,
                connectivityStatus.value,
                internetAvailable.value,
                bleEnabled.value
            )
        }
        addSource(connectivityStatus) {
            value = combine(
                batteryLevel.value,
                syncStatus.value,
                it,
                internetAvailable.value,
                bleEnabled.value
            )
        }
        addSource(internetAvailable) {
            value = combine(
                batteryLevel.value,
                syncStatus.value,
                connectivityStatus.value,
                it,
                bleEnabled.value
            )
        }
        addSource(bleEnabled) {
            value = combine(
                batteryLevel.value,
                syncStatus.value,
                connectivityStatus.value,
                internetAvailable.value,
                it
            )
        }
    }


    private fun combine(
        batteryLevel: Int?,
        syncStatus: SyncStatus?,
        connectivityStatus: ConnectivityStatus?,
        isInternetAccess: Boolean?,
        bleEnabled: Boolean?,
    ): SyncAndDiagnosticsState {

        // A null sync status, meaning none has been emitted yet, is resolved exactly like IDLE by
        // the elvis branch below.
        return syncStatus?.let {
            when (it) {
                SyncStatus.CLOUD_DOWNLOAD -> SyncAndDiagnosticsState.CLOUD_DOWNLOAD
                // a firmware update is resolved the same way as the idle state
                SyncStatus.IDLE,
                SyncStatus.FIRMWARE_UPDATE -> {
                    resolveForIdleState(
                        batteryLevel,
                        connectivityStatus,
                        isInternetAccess,
                        bleEnabled
                    )
                }
                SyncStatus.CLOUD_UPLOAD -> SyncAndDiagnosticsState.CLOUD_UPLOAD
                SyncStatus.BLE_DOWNLOAD -> SyncAndDiagnosticsState.INSTRUMENT_READOUT
            }
        } ?: resolveForIdleState(
            batteryLevel,
            connectivityStatus,
            isInternetAccess,
            bleEnabled
        )

    }

    /**
     * The order of the checks is the priority. For example, BLE_CONNECTED with internet false
     * yields BT_CONNECTED, not OFFLINE. Null inputs never equal false, so an unknown internet or
     * BLE flag cannot produce OFFLINE or BLE_OFF.
     */
    private fun resolveForIdleState(
        batteryLevel: Int?,
        connectivityStatus: ConnectivityStatus?,
        isInternetAccess: Boolean?,
        bleEnabled: Boolean?,
    ) =
        when {
            connectivityStatus == ConnectivityStatus.BLE_CONNECTED -> SyncAndDiagnosticsState.BT_CONNECTED
            connectivityStatus in listOf(ConnectivityStatus.BLE_SCANNING, ConnectivityStatus.BLE_CONNECTING) -> SyncAndDiagnosticsState.BT_SEARCHING_OR_CONNECTING
            isInternetAccess == false -> SyncAndDiagnosticsState.OFFLINE
            bleEnabled == false -> SyncAndDiagnosticsState.BLE_OFF
            // The threshold is inclusive: a battery level of 5 gives LOW_BATTERY, 6 gives IDLE,
            // and an unknown (null) level is skipped.
            batteryLevel != null && batteryLevel <= 5 -> SyncAndDiagnosticsState.LOW_BATTERY
            else -> SyncAndDiagnosticsState.IDLE
        }

}
