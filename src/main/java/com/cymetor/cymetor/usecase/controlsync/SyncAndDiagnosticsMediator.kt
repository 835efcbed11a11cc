/*
 * Derives one sync indicator state from battery level, device sync status and internet
 * availability, and recomputes it whenever any of these or the last sync time emits. Each source
 * callback reads the latest values of the other inputs, so any of them may still be null. combine
 * turns them into a state and falls back to setIdleOrAlerts when no transfer is running.
 */
package com.cymetor.cymetor.usecase.controlsync

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.cymetor.cymetor.models.device.ConnectedUserDevice

class SyncAndDiagnosticsMediator(
    private val batteryLevelPercent: LiveData<Int?>,
    private val syncState: LiveData<ConnectedUserDevice.SyncStatus>,
    private val internetIsAvailable: LiveData<Boolean>,
    lastSynced: LiveData<Long?>
) : MediatorLiveData<SyncControlViewModel.SyncIndicatorState?>() {

    companion object {
        /**
         * The threshold is inclusive: 5% raises the battery alert, 6% does not.
         */
        private const val LOW_BATTERY_PERCENT = 5
    }

    init {
        addSource(batteryLevelPercent) { battery: Int? ->
            value = combine(battery, syncState.value, internetIsAvailable.value)
        }
        addSource(syncState) { status: ConnectedUserDevice.SyncStatus? ->
            value = combine(batteryLevelPercent.value, status, internetIsAvailable.value)
        }
        addSource(internetIsAvailable) { available: Boolean? ->
            value = combine(batteryLevelPercent.value, syncState.value, available)
        }
        // A new sync time only re-evaluates the current state
        addSource(lastSynced) { _: Long? ->
            value = combine(batteryLevelPercent.value, syncState.value, internetIsAvailable.value)
        }
    }

    private fun combine(
        batteryLevelPercent: Int?,
        syncState: ConnectedUserDevice.SyncStatus?,
        internetIsAvailable: Boolean?
    ): SyncControlViewModel.SyncIndicatorState {
        // Active transfers take priority over alerts. A firmware update shows IDLE without
        // checking battery or internet, while IDLE, null or any other status goes to the alert
        // checks.
        return when (syncState) {
            ConnectedUserDevice.SyncStatus.CLOUD_DOWNLOAD -> SyncControlViewModel.SyncIndicatorState.CLOUD_DOWNLOAD
            ConnectedUserDevice.SyncStatus.BLE_DOWNLOAD -> SyncControlViewModel.SyncIndicatorState.BLE_READOUT
            ConnectedUserDevice.SyncStatus.CLOUD_UPLOAD -> SyncControlViewModel.SyncIndicatorState.CLOUD_UPLOAD
            ConnectedUserDevice.SyncStatus.FIRMWARE_UPDATE -> SyncControlViewModel.SyncIndicatorState.IDLE
            else -> return setIdleOrAlerts(batteryLevelPercent, internetIsAvailable)
        }
    }

    private fun setIdleOrAlerts(
        batteryLevelPercent: Int?,
        internetIsAvailable: Boolean?
    ): SyncControlViewModel.SyncIndicatorState {
        // Battery is checked before internet, so 3% battery with no connection shows
        // BATTERY_ALERT; a null availability counts as no internet.
        return when {
            hasLowBattery(batteryLevelPercent) -> SyncControlViewModel.SyncIndicatorState.BATTERY_ALERT
            internetIsAvailable == true -> SyncControlViewModel.SyncIndicatorState.IDLE
            else -> SyncControlViewModel.SyncIndicatorState.NO_INTERNET
        }
    }

    private fun hasLowBattery(batteryLevelPercent: Int?): Boolean {
        // An unknown (null) battery level never counts as low.
        return batteryLevelPercent != null && batteryLevelPercent <= LOW_BATTERY_PERCENT
    }

}
