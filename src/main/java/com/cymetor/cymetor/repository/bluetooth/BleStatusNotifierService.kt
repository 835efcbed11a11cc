/*
 * Tracks whether the Bluetooth adapter is on and publishes it as a non-null boolean LiveData. The
 * constructor takes the initial value from the adapter's current enabled flag. It then registers
 * this object as a broadcast receiver for adapter state changes. After that, onReceive updates the
 * value only on the final ON and OFF states, and clears the CymetorDevice cache on OFF.
 * Transitional states are only logged, and unknown states are reported as errors.
 */
package com.cymetor.cymetor.repository.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.cymetor.aircurtain.CymetorDevice
import com.cymetor.reporting.Reporting
import com.cymetor.utilities.Log
import com.cymetor.utilities.NonNullLiveData
import com.cymetor.utilities.NonNullMutableLiveData

class BleStatusNotifierService constructor(bluetoothManager: BluetoothManager, context: Context) : BroadcastReceiver() {
    private val mutableBleEnabled: NonNullMutableLiveData<Boolean>
    val isBleEnabled: NonNullLiveData<Boolean>
        get() = mutableBleEnabled

    init {
        // When the manager has no adapter, the initial value is false, so callers on devices
        // without Bluetooth never see true.
        mutableBleEnabled = bluetoothManager.adapter.run { NonNullMutableLiveData(this != null && true == this.isEnabled) }

        val filter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        // Registering inside init means state changes are delivered from the moment the object
        // exists.
        context.registerReceiver(this, filter)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        var message = "Action: ${intent?.action}"
        Log.d(TAG, message)

        if (intent == null) {
            return
        }

        if (BluetoothAdapter.ACTION_STATE_CHANGED == intent.action) {
            // A missing extra yields -1, which falls into the else branch and is reported as
            // unexpected.
            val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)
            when (state) {
                BluetoothAdapter.STATE_TURNING_ON -> {
                    message = "Bluetooth adapter turning ON"
                    Log.d(TAG, message)

                }
                BluetoothAdapter.STATE_ON -> {
                    message = "Bluetooth adapter turned ON"
                    Log.d(TAG, message)

                    // Setting value directly relies on onReceive running on the main thread, which
                    // holds for receivers registered without a handler.
                    mutableBleEnabled.value = true
                }
                BluetoothAdapter.STATE_TURNING_OFF -> {
                    message = "Bluetooth adapter turning OFF"
                    Log.w(TAG, message)

                }
                BluetoothAdapter.STATE_OFF -> {
                    message = "Bluetooth adapter turned OFF"
                    Log.w(TAG, message)
                    message = "Clearing CymetorDevice cache."
                    Log.d(TAG, message)
                    // The cache is cleared before false is published, so observers reacting to
                    // false already see an empty cache.
                    CymetorDevice.clearCache()

                    mutableBleEnabled.value = false
                }
                else -> {
                    message = "Unexpected bluetooth state $state"
                    // The exception is only built for reporting and logging; it is never thrown.
                    val exception = java.lang.Exception("Unexpected state $state")
                    Reporting.log(exception)
                    Log.e(TAG, message, exception)
                }
            }
        }
    }
    companion object {
        private val TAG = BleStatusNotifierService::class.java.simpleName
    }
}
