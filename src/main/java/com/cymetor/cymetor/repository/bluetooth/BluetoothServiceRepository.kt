/*
 * Wires the adapter-state notifier and the scan service together and forwards scans and device
 * lookups to the scan service. Constructing it creates a BleStatusNotifierService, which registers
 * a receiver with the given context. Its enabled flag and the scanning state from
 * CymetorDevice.isScanning() are then passed into BluetoothScannerService.
 */
package com.cymetor.cymetor.repository.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context

import androidx.lifecycle.LiveData

import com.cymetor.aircurtain.CymetorDevice
import com.cymetor.aircurtain.ScanStatus
import com.cymetor.cymetor.utils.liveData
import com.cymetor.instrumentapi.scanner.ScannerException
import com.cymetor.utilities.NonNullLiveData

class BluetoothServiceRepository constructor(
        context: Context,
        bluetoothManager: BluetoothManager
) {
    val isBleEnabled: NonNullLiveData<Boolean> =
            BleStatusNotifierService(bluetoothManager, context).isBleEnabled

    val isBleScanning: LiveData<Boolean> =
            CymetorDevice.isScanning().liveData()

    /**
     * This must stay below isBleEnabled and isBleScanning, because properties initialize in
     * declaration order and moving it up would pass uninitialized values.
     */
    private val bleDeviceService = BluetoothScannerService(
            isBleEnabled, isBleScanning
    )

    fun scanDevices(serialNumbersToFind: List<String> = listOf(), fn: (ScanStatus, CymetorDevice?, ScannerException?) -> Unit) {
        bleDeviceService.scanDevices(serialNumbersToFind, fn)
    }

    fun getBleDeviceAsLiveData(serial: String): LiveData<CymetorDevice?> =
            bleDeviceService.getBleDeviceAsLiveData(serial)

    fun getBleDevice(serial: String): CymetorDevice? =
            bleDeviceService.getBleDevice(serial)

    /**
     * Only forgets the cached entry; no Bluetooth bond is changed here.
     */
    fun unPairDevice(serial: String){
        bleDeviceService.forgetDevice(serial)
    }

    /**
     * Calls fn with false when there is no adapter, true when it is already on, and otherwise with
     * enable()'s result. That result only says whether turning on started; the actual change
     * arrives through isBleEnabled.
     */
    fun turnBluetoothOn(fn: (Boolean) -> Unit) {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        if (adapter == null) {
            fn(false)
        } else if (adapter.isEnabled) {
            fn(true)
        } else {
            @Suppress("DEPRECATION")
            val success = adapter.enable()
            fn(success)
        }
    }
}
