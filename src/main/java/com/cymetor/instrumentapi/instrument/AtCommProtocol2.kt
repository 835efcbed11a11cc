/*
 * Defines the operations a device protocol must offer over a GattClient and links the client's
 * disconnect events to the caller's listener. Construction registers a connection-state listener
 * on the client, so every subclass forwards a STATE_DISCONNECTED change to its
 * OnDisconnectListener with no extra setup. disconnect only asks the client to drop the link; the
 * listener call follows when the client reports the new state. Most abstract members return a Try,
 * so failures come back as values rather than exceptions.
 */
package com.cymetor.instrumentapi.instrument

import android.bluetooth.BluetoothProfile

import com.cymetor.core.entities.Region
import com.cymetor.core.util.FirmwareImageType
import com.cymetor.deviceio.bleio.DeviceDataTypes
import com.cymetor.deviceio.bleio.OnDisconnectListener
import com.cymetor.instrumentapi.instrument.gatt.AtGattProfile
import com.cymetor.instrumentapi.instrument.gatt.ConnectionStateChangedListener
import com.cymetor.instrumentapi.instrument.gatt.GattClient
import com.cymetor.instrumentapi.instrumentops.UICommand
import com.cymetor.instrumentapi.instrumentops.getsensorvalues.BtSample
import com.cymetor.instrumentapi.instrumentops.getsensorvalues.RecordType
import com.cymetor.instrumentapi.instrumentops.uisettings.UISettings
import com.cymetor.utilities.Try

import java.util.Date
import java.util.HashMap
import java.util.UUID

abstract class AtCommProtocol2(val gattProfile: AtGattProfile, val gattClient: GattClient, onDisconnectListener: OnDisconnectListener) {

    /**
     * Only STATE_DISCONNECTED is acted on. The status argument is not checked, so a disconnect is
     * forwarded whatever status code accompanies it.
     */
    init {
        gattClient.addGattObserver(object : ConnectionStateChangedListener(UUID.randomUUID()) {
            override fun onConnectionStateChanged(status: Int, newState: Int) {
                when (newState) {
                    BluetoothProfile.STATE_DISCONNECTED -> {
                        onDisconnectListener.disconnected()
                    }
                }
            }
        })
    }

    fun disconnect() {
        gattClient.disconnect()
    }

    /**
     * Defaults are no delay, duration code 0 and restartOnDisconnect 1. How these codes are
     * interpreted is up to each subclass.
     */
    abstract fun startNewMeasurement(delay: Int = 0, durationCode: Int = 0, restartOnDisconnect: Int = 1)
    /**
     * progress is optional and may be null. The meaning of its two Int arguments is set by each
     * implementation.
     */
    abstract fun readSensorRecords(from: Date, progress: ((Int, Int) -> Unit)? = null): Try<List<BtSample>>
    abstract fun readCurrentValues(): Try<HashMap<RecordType, Float>>
    abstract fun sendUiCommand(operation: UICommand.Operation): Try<Unit>
    @Throws(InterruptedException::class)
    abstract fun readBaseTime(): Try<Date>
    abstract fun readDeviceClock(): Try<Long>
    abstract fun readFwVersions(): Try<HashMap<FirmwareImageType, String>>
    @Throws(InterruptedException::class)
    abstract fun readRfRegion(): Try<Region>
    abstract fun readUiSettings() : Try<UISettings>
    abstract fun writeUiSettings(uiSettings: UISettings) : Try<Unit>
    abstract fun setColorRing(color: DeviceDataTypes.RadonColorValues, flashLight: Boolean) : Try<Unit>
    @Throws(InterruptedException::class)
    abstract fun writeRfRegion(region: Region) : Try<Region>
}
