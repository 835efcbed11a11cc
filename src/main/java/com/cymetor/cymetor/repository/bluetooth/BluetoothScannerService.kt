/*
 * Keeps one LiveData per device serial, fed by BLE scan results, and fans scan events out to
 * callers. scanDevices either starts a scan with the shared internal listener, or joins a running
 * scan by replaying cached devices to the new caller. The internal listener forwards every event
 * to all external listeners and stores ONGOING devices in the cache. On DONE or ERROR it drops all
 * listeners. When Bluetooth turns off, each entry's value is set to null but the entries stay, so
 * existing observers get a device again once a later scan finds it.
 */
package com.cymetor.cymetor.repository.bluetooth

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.cymetor.aircurtain.CymetorDevice
import com.cymetor.aircurtain.ScanStatus
import com.cymetor.cymetor.utils.switchMap
import com.cymetor.instrumentapi.scanner.ScannerException
import com.cymetor.utilities.Log
import com.cymetor.utilities.NonNullMediatorLiveData

class BluetoothScannerService(
        isBleEnabled: LiveData<Boolean>,
        private val isBleScanning: LiveData<Boolean>
) {
    private val cache =
            NonNullMediatorLiveData<MutableMap<String, MutableLiveData<CymetorDevice?>>>(mutableMapOf())

    private val externalListeners = mutableSetOf<(ScanStatus, CymetorDevice?, ScannerException?) -> Unit>()

    init {
        // The mediator only runs this source while it has active observers, which the switchMap in
        // getBleDeviceAsLiveData provides.
        cache.addSource(isBleEnabled) { enabled ->
            if (!enabled) {
                Log.d(TAG, "Clearing all device references because Bluetooth has been turned off.")
                cache.value.forEach { (_, liveData) -> liveData.value = null }
            }
        }
    }

    fun getBleDeviceAsLiveData(serial: String): LiveData<CymetorDevice?> {
        // An empty entry is registered so the returned LiveData is updated once the device is found
        return cache.switchMap {
            // The placeholder is stored in the shared map, so a later ONGOING result fills this
            // same LiveData through getOrPut.
            it[serial] ?: MutableLiveData<CymetorDevice?>().also { newLive ->
                it[serial] = newLive
            }
        }
    }

    /**
     * Returns null both for unknown serials and for known ones whose value was cleared when
     * Bluetooth turned off.
     */
    fun getBleDevice(serial: String): CymetorDevice? {
        return cache.value[serial]?.value
    }

    /**
     * External listeners are called before the cache update, and on DONE or ERROR they are all
     * dropped, so each fn only hears about the scan it joined.
     */
    @Suppress("NON_EXHAUSTIVE_WHEN")
    private val internalScanListener: (ScanStatus, CymetorDevice?, ScannerException?) -> Unit = { status, device, scannerError ->
        externalListeners.forEach { listener -> listener(status, device, scannerError) }

        when (status) {
            ScanStatus.ONGOING -> {
                device?.let {
                    val mutableLiveData = cache.value.getOrPut(
                            device.serial,
                            { MutableLiveData() })
                    // Skipping an equal device avoids notifying observers with an unchanged value.
                    if (mutableLiveData.value != device) {
                        mutableLiveData.value = device
                    }
                }
            }
            ScanStatus.DONE, ScanStatus.ERROR -> {
                externalListeners.clear()
            }
        }
    }

    fun scanDevices(serialNumbersToFind: List<String> = listOf(), fn: (ScanStatus, CymetorDevice?, ScannerException?) -> Unit) {
        // A scanning state that is not yet known (null) counts as not scanning.
        val currentlyScanning = isBleScanning.value == true
        if (!currentlyScanning) {
            Log.d(TAG, "Requesting BLE scan.")

            externalListeners.add(fn)

            CymetorDevice.scan(
                    serialNumbers = serialNumbersToFind,
                    fn = internalScanListener)
        } else {
            // Only non-null entries are replayed, so placeholders and cleared entries are not
            // reported as found.
            cache.value.forEach { (_, liveDevice) ->
                val device = liveDevice.value
                if (device != null) {
                    fn(ScanStatus.ONGOING, device, null)
                }
            }

            Log.d(TAG, "Ongoing BLE scan, adding new listener to existing scan.")

            externalListeners.add(fn)
        }
    }

    /**
     * Observers already holding the removed LiveData stop receiving updates, because the next scan
     * creates a fresh entry.
     */
    fun forgetDevice(serial: String) {
        cache.value.remove(serial)
    }

    companion object {
        private val TAG = BluetoothScannerService::class.java.simpleName
    }
}
