/*
 * Suspend wrappers that turn the callback-style radon alarm calls of CymetorRadonDevice into
 * coroutine results. Both methods run the same guards before touching the device. A missing
 * bluetoothDevice, a device of the wrong class or a disconnected device stops the call. Otherwise
 * the device callback resumes the coroutine with either a value or an error.
 */
package com.cymetor.cymetor.models.device

import com.cymetor.aircurtain.CymetorDevice
import com.cymetor.aircurtain.CymetorRadonDevice
import com.cymetor.cymetor.models.data.UserDeviceData
import com.cymetor.cymetor.repository.CloudRecordRepository
import com.cymetor.cymetor.repository.CredentialRepository
import com.cymetor.cymetor.repository.DeviceRepository
import com.cymetor.cymetor.repository.RealmRecordRepository
import com.cymetor.cymetor.repository.UserRepository
import com.cymetor.cymetor.repository.bluetooth.BluetoothServiceRepository
import com.cymetor.instrumentapi.BleException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Adds radon alarm read and write over Bluetooth. Each call needs a discovered and connected
 * CymetorRadonDevice.
 */
abstract class RadonSensingUserDevice(
    userDeviceData: UserDeviceData,
    deviceRepository: DeviceRepository,
    credentialRepository: CredentialRepository,
    cloudRecordRepository: CloudRecordRepository,
    realmRecordRepository: RealmRecordRepository,
    bluetoothServiceRepository: BluetoothServiceRepository,
    userRepository: UserRepository
) : ConnectedUserDevice(
    userDeviceData,
    deviceRepository,
    credentialRepository,
    cloudRecordRepository,
    realmRecordRepository,
    bluetoothServiceRepository,
    userRepository
) {

    /**
     * Resolves when the device callback answers. A callback error is rethrown to the caller, a
     * non-null flag is returned, and a response with neither becomes an IllegalStateException.
     * BleException 20007 or 20008 from the guards is passed out through the catch. The
     * mis-configuration error is an IllegalStateException, so this catch does not handle it and it
     * escapes the suspendCoroutine block directly.
     */
    suspend fun radonAlarmEnabled(): Boolean = suspendCoroutine { cont ->
        try {
            (bluetoothDevice ?: throw BleException(20007, "Instrument is not discovered")).also {
                if (it !is CymetorRadonDevice)
                    error("User device mis-configured")
                if (!it.connected.value)
                    throw BleException(20008, "Instrument is not connected")

                it.isRadonAlarmEnabled { isEnabled, err ->
                    if (err != null)
                        cont.resumeWithException(err)
                    else if (isEnabled != null)
                        cont.resume(isEnabled)
                    else
                        cont.resumeWithException(IllegalStateException("invalid response from api"))
                }
            }
        } catch (e: BleException) {
            cont.resumeWithException(e)
        }
    }

    /**
     * Uses the same guards and error codes as radonAlarmEnabled. It completes with Unit once the
     * device callback reports no error, and rethrows the callback error otherwise.
     */
    suspend fun setRadonAlarm(isEnabled: Boolean): Unit = suspendCoroutine { cont ->
        try {
            (bluetoothDevice ?: throw BleException(20007, "Instrument is not discovered")).also {
                if (it !is CymetorRadonDevice)
                    error("User device mis-configured")
                if (!it.connected.value)
                    throw BleException(20008, "Instrument is not connected")

                it.setRadonAlarmEnabled(isEnabled) { err ->
                    if (err != null)
                        cont.resumeWithException(err)
                    else
                        cont.resume(Unit)
                }
            }
        } catch (e: BleException) {
            cont.resumeWithException(e)
        }
    }
}
