/*
 * Base ViewModel holding the shared repositories. At construction it takes the authentication,
 * Bluetooth and internet LiveData once and exposes those same instances, while the measurement
 * unit is asked of the user repository on every read.
 */
package com.cymetor.cymetor

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.cymetor.cymetor.models.MeasurementUnit
import com.cymetor.cymetor.repository.CredentialRepository
import com.cymetor.cymetor.repository.MetadataRepository
import com.cymetor.cymetor.repository.UserRepository
import com.cymetor.cymetor.repository.bluetooth.BluetoothServiceRepository
import com.cymetor.cymetor.repository.internet.InternetServiceRepository
import com.cymetor.cymetor.repository.location.LocationServiceRepository
import com.cymetor.cymetor.repository.storage.StorageServiceRepository
import com.cymetor.utilities.NonNullLiveData

abstract class CymetorViewModel(
    protected val credentialRepository: CredentialRepository,
    protected val userRepository: UserRepository,
    protected val internetServiceRepository: InternetServiceRepository,
    protected val locationServiceRepository: LocationServiceRepository,
    protected val bluetoothServiceRepository: BluetoothServiceRepository,
    protected val storageServiceRepository: StorageServiceRepository,
    protected val metadataRepository: MetadataRepository

): ViewModel() {
    /**
     * Empty by default, so subclasses override only the hooks they need.
     */
    open fun onCreate(context: Context) {}
    open fun onDestroy(context: Context) {}

    /**
     * Initialised after the constructor properties, so the repository is ready; every caller of
     * isAuthenticated gets this one LiveData.
     */
    private val authenticated: LiveData<Boolean> = credentialRepository.isAuthenticated()
    fun isAuthenticated(): LiveData<Boolean> = authenticated

    private val bleAvailable: NonNullLiveData<Boolean> = bluetoothServiceRepository.isBleEnabled
    fun isBleAvailable(): NonNullLiveData<Boolean> = bleAvailable
    private val internetAvailable: NonNullLiveData<Boolean> = internetServiceRepository.isInternetAvailable()
    fun isInternetAvailable(): NonNullLiveData<Boolean> = internetAvailable

    /**
     * No backing field: each read calls getMeasurementUnits again, so the value is never cached
     * here.
     */
    val measurementUnit: MeasurementUnit get() = userRepository.getMeasurementUnits()
}
