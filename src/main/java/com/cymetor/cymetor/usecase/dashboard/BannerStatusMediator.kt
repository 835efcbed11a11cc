/*
 * Derives one dashboard banner state from seven LiveData inputs: sync status, internet, Bluetooth,
 * storage, update flag, device list and location services. Whenever any input emits, the banner is
 * rebuilt from that new value plus the latest values held by the other inputs. An active sync
 * decides the banner on its own. Otherwise resolveForIdleState takes the first matching condition
 * in a fixed priority order. Inputs that have not emitted yet arrive as null, which matches
 * neither a true nor a false check.
 */
package com.cymetor.cymetor.usecase.dashboard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.cymetor.cymetor.models.device.ConnectedUserDevice
import com.cymetor.cymetor.models.device.UserDevice
import com.cymetor.cymetor.models.device.UserDeviceRelay

/**
 * Acts as the observable banner itself. Observers start getting values once any source emits while
 * this mediator is active.
 */
class BannerStatusMediator(
    syncStatus: LiveData<ConnectedUserDevice.SyncStatus>,
    internetAvailable: LiveData<Boolean>,
    bleEnabled: LiveData<Boolean>,
    lowOnStorage: LiveData<Boolean>,
    updateAvailableFlag: LiveData<Boolean>,
    devices: LiveData<List<UserDevice>>,
    locationServicesEnabled: LiveData<Boolean>
) : MediatorLiveData<BannerState>() {

    init {
        // Each callback passes its freshly emitted value and reads the others' current value, so
        // the banner is recomputed with every source's latest value no matter which one changed.
        addSource(syncStatus) { status ->
            value = combine(status, internetAvailable.value, bleEnabled.value, lowOnStorage.value, updateAvailableFlag.value, devices.value, locationServicesEnabled.value)
        }
        addSource(internetAvailable) { status ->
            value = combine(syncStatus.value, status, bleEnabled.value, lowOnStorage.value, updateAvailableFlag.value, devices.value, locationServicesEnabled.value)
        }
        addSource(bleEnabled) { status ->
            value = combine(syncStatus.value, internetAvailable.value, status, lowOnStorage.value, updateAvailableFlag.value, devices.value, locationServicesEnabled.value)
        }
        addSource(lowOnStorage) { status ->
            value = combine(syncStatus.value, internetAvailable.value, bleEnabled.value, status, updateAvailableFlag.value, devices.value, locationServicesEnabled.value)
        }
        addSource(updateAvailableFlag) { status ->
            value = combine(syncStatus.value, internetAvailable.value, bleEnabled.value, lowOnStorage.value, status, devices.value, locationServicesEnabled.value)
        }
        addSource(devices) { list ->
            value = combine(syncStatus.value, internetAvailable.value, bleEnabled.value, lowOnStorage.value, updateAvailableFlag.value, list, locationServicesEnabled.value)
        }
        addSource(locationServicesEnabled) { status ->
            value = combine(syncStatus.value, internetAvailable.value, bleEnabled.value, lowOnStorage.value, updateAvailableFlag.value, devices.value, status)
        }
    }

    // A missing sync status is treated like an idle one.
    private fun combine(syncStatus: ConnectedUserDevice.SyncStatus?, isOnline: Boolean?, bleIsOn: Boolean?, lowOnStorage: Boolean?, updateAvailableFlag: Boolean?, devices: List<UserDevice>?, locationServicesEnabled: Boolean?) = if (syncStatus == null) {
        resolveForIdleState(isOnline, bleIsOn, lowOnStorage, updateAvailableFlag, devices, locationServicesEnabled)
    } else when (syncStatus) {
        ConnectedUserDevice.SyncStatus.IDLE -> resolveForIdleState(isOnline, bleIsOn, lowOnStorage, updateAvailableFlag, devices, locationServicesEnabled)
        // Cloud download, cloud upload and BLE download ignore every connectivity, storage and
        // update input. A firmware update always hides the banner.
        ConnectedUserDevice.SyncStatus.CLOUD_DOWNLOAD -> BannerState.CLOUD_DOWNLOAD
        ConnectedUserDevice.SyncStatus.CLOUD_UPLOAD -> BannerState.CLOUD_UPLOAD
        ConnectedUserDevice.SyncStatus.BLE_DOWNLOAD -> BannerState.INSTRUMENT_READOUT
        ConnectedUserDevice.SyncStatus.FIRMWARE_UPDATE -> BannerState.HIDDEN
    }

    /**
     * Order sets priority. For example, offline with storage low gives OFFLINE, because the
     * offline check comes before the storage check.
     */
    private fun resolveForIdleState(isOnline: Boolean?,
                                    bleIsOn: Boolean?,
                                    lowOnStorage: Boolean?,
                                    updateAvailableFlag: Boolean?,
                                    devices: List<UserDevice>?,
                                    locationServicesEnabled: Boolean?) = when {
        // If the device is offline and Bluetooth is off but no device relays through the app, this
        // line is skipped and the result is OFFLINE. Bluetooth then matters only when some device
        // has the app as its relay.
        isOnline == false && bleIsOn == false && hasInstrumentWithAppAsRelayDevice(devices) -> BannerState.OFFLINE_AND_BLE_OFF
        isOnline == false -> BannerState.OFFLINE
        bleIsOn == false && hasInstrumentWithAppAsRelayDevice(devices) -> BannerState.BLE_OFF
        // A null location input is not equal to false, so an unknown state shows no banner.
        locationServicesEnabled == false -> BannerState.LOCATION_SERVICES_OFF
        updateAvailableFlag == true && hasInstrumentWithAppAsRelayDevice(devices) -> BannerState.UPDATE_AVAILABLE
        lowOnStorage == true -> BannerState.LOW_ON_STORAGE
        else -> BannerState.HIDDEN
    }

    /**
     * A null or empty device list yields false, which suppresses the Bluetooth-off and update
     * banners.
     */
    private fun hasInstrumentWithAppAsRelayDevice(devices: List<UserDevice>?) =
            devices?.any { it.fusedRelayDevice == UserDeviceRelay.APP } ?: false
}
