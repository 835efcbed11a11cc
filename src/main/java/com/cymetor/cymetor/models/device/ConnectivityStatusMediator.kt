/*
 * Works out one device's connectivity status by watching the Bluetooth repository's scanning,
 * enabled and device streams, plus the relay and signal quality streams. Each time any source
 * emits, mediate runs with the new value and reads every other input from its stream's current
 * value, so the status is rebuilt in full each time. A hub relay, or a device that reports a hub
 * connection, gives a hub signal status. Otherwise the status comes from the Bluetooth state.
 */
package com.cymetor.cymetor.models.device

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.cymetor.aircurtain.CymetorDevice
import com.cymetor.cymetor.models.data.UserDeviceSignalQuality
import com.cymetor.cymetor.models.device.ConnectedUserDevice.ConnectivityStatus
import com.cymetor.cymetor.repository.bluetooth.BluetoothServiceRepository
import com.cymetor.cymetor.utils.liveData
import com.cymetor.cymetor.utils.switchMap
import com.cymetor.utilities.Log

/**
 * Listen on a number of LiveData streams from [BluetoothServiceRepository], the relay device and the signal quality
 * in order to determine the current [ConnectedUserDevice.ConnectivityStatus] of the given device.
 */
internal class ConnectivityStatusMediator(val serial: String,
                                          val bluetoothServiceRepository: BluetoothServiceRepository,
                                          val relayDeviceLiveData: LiveData<UserDeviceRelay?>,
                                          val signalQualityLiveData: LiveData<UserDeviceSignalQuality>
) : MediatorLiveData<ConnectedUserDevice.ConnectivityStatus>() {

    /**
     * Absent values in the repository streams count as false when mediate uses its defaults.
     */
    private val bleScanningLiveData = bluetoothServiceRepository.isBleScanning
    private val bleEnabledLiveData = bluetoothServiceRepository.isBleEnabled
    /**
     * Follows the connected stream of whichever device object is current, and emits false while no
     * device is known for this serial.
     */
    private val deviceConnectedLiveData = bluetoothServiceRepository.getBleDeviceAsLiveData(serial).switchMap { d -> d?.connected?.liveData() ?: MutableLiveData(false) }
    private val bluetoothDeviceLiveData = bluetoothServiceRepository.getBleDeviceAsLiveData(serial)

    init {
        // Sets a value at once from whatever the streams already hold, so observers get a status
        // before any source emits.
        mediate()
        // Each source passes only its own new value, and the rest fall back to the defaults of
        // mediate, so the order sources fire in does not matter.
        this.addSource(bleScanningLiveData) {
            mediate(isScanning = it)
        }
        this.addSource(bleEnabledLiveData) {
            mediate(bleEnabled = it)
        }
        this.addSource(deviceConnectedLiveData) {
            mediate(deviceConnected = it)
        }
        this.addSource(relayDeviceLiveData) {
            mediate(relayDevice = it)
        }
        this.addSource(signalQualityLiveData) {
            mediate(signalQuality = it)
        }
        this.addSource(bluetoothDeviceLiveData) {
            mediate(bluetoothDevice = it)
        }
    }

    /**
     * Defaults read the current value of each stream, and a missing boolean counts as false. The
     * deviceConnected default reads the device's connected value directly, not through
     * deviceConnectedLiveData.
     */
    private fun mediate(bleEnabled: Boolean = bleEnabledLiveData.value ?: false,
                        deviceConnected: Boolean = bluetoothDeviceLiveData.value?.connected?.value ?: false,
                        isScanning: Boolean = bleScanningLiveData.value ?: false,
                        relayDevice: UserDeviceRelay? = relayDeviceLiveData.value,
                        signalQuality: UserDeviceSignalQuality? = signalQualityLiveData.value,
                        bluetoothDevice: CymetorDevice? = bluetoothDeviceLiveData.value
    ) {
        // The && binds tighter than ||, so a HUB relay picks the hub path even when no Bluetooth
        // device is known. On that path, Bluetooth being disabled has no effect.
        this.value = if (relayDevice == UserDeviceRelay.HUB || bluetoothDevice != null && bluetoothDevice.isHubConnected()) {
            connectivityStatus(signalQuality)
        } else {
            getConnectivityStatusWhenOnBluetooth(bleEnabled, deviceConnected, isScanning, bluetoothDevice)
        }

        Log.d(TAG, "Current connectivity status for device $serial: $value")
    }

    /**
     * Branches are checked in order. For example, with Bluetooth enabled, a device present, not
     * connected and scanning true, the result is BLE_SCANNING. With scanning false, the result is
     * BLE_AVAILABLE.
     */
    private fun getConnectivityStatusWhenOnBluetooth(bleEnabled: Boolean, deviceConnected: Boolean,
                                                            isScanning: Boolean,
                                                            bluetoothDevice: CymetorDevice?): ConnectivityStatus {
        return when {
            // Disabled Bluetooth wins over every other input, including an unknown device.
            !bleEnabled -> ConnectivityStatus.BLE_DISABLED
            bluetoothDevice == null -> ConnectivityStatus.BLE_UNAVAILABLE
            deviceConnected -> ConnectivityStatus.BLE_CONNECTED
            isScanning -> ConnectivityStatus.BLE_SCANNING
            !deviceConnected -> ConnectivityStatus.BLE_AVAILABLE
            else -> ConnectivityStatus.BLE_UNAVAILABLE
        }
    }

    /**
     * A null quality maps to HUB_SIGNAL_NONE, as does any value not listed here.
     */
    private fun connectivityStatus(signalQuality: UserDeviceSignalQuality?): ConnectivityStatus {
        return when (signalQuality) {
            UserDeviceSignalQuality.POOR -> ConnectivityStatus.HUB_SIGNAL_POOR
            UserDeviceSignalQuality.FAIR -> ConnectivityStatus.HUB_SIGNAL_FAIR
            UserDeviceSignalQuality.GOOD -> ConnectivityStatus.HUB_SIGNAL_GOOD
            UserDeviceSignalQuality.EXCELLENT -> ConnectivityStatus.HUB_SIGNAL_EXCELLENT
            else -> ConnectivityStatus.HUB_SIGNAL_NONE
        }
    }

    companion object {
        private val TAG = ConnectivityStatusMediator::class.java.simpleName
    }
}
