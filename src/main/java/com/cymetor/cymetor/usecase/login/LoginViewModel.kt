/*
 * Signs a user in through the user repository and, only when the response reports success,
 * triggers a cloud sync of the device repository before handing back the same response unchanged.
 * The other repositories go straight to the shared view model base; the device repository is the
 * one dependency this class keeps for itself.
 */
package com.cymetor.cymetor.usecase.login

import com.cymetor.cymetor.CymetorViewModel
import com.cymetor.cymetor.models.Response
import com.cymetor.cymetor.repository.CredentialRepository
import com.cymetor.cymetor.repository.DeviceRepository
import com.cymetor.cymetor.repository.MetadataRepository
import com.cymetor.cymetor.repository.UserRepository
import com.cymetor.cymetor.repository.bluetooth.BluetoothServiceRepository
import com.cymetor.cymetor.repository.internet.InternetServiceRepository
import com.cymetor.cymetor.repository.location.LocationServiceRepository
import com.cymetor.cymetor.repository.storage.StorageServiceRepository

import javax.inject.Inject

class LoginViewModel @Inject constructor(
    private val deviceRepository: DeviceRepository,
    credentialRepository: CredentialRepository,
    userRepository: UserRepository,
    internetServiceRepository: InternetServiceRepository,
    locationServiceRepository: LocationServiceRepository,
    bluetoothServiceRepository: BluetoothServiceRepository,
    storageServiceRepository: StorageServiceRepository,
    metadataRepository: MetadataRepository,
) : CymetorViewModel(
    credentialRepository,
    userRepository,
    internetServiceRepository,
    locationServiceRepository,
    bluetoothServiceRepository,
    storageServiceRepository,
    metadataRepository,
) {
    suspend fun login(email: String, password: String): Response<Boolean> {
        val response = userRepository.login(email, password)

        // data is nullable, so comparing it with true skips the sync both when the result is false
        // and when the response carries no data at all.
        if (response.data == true) {
            deviceRepository.syncFromCloud()
        }

        return response
    }
}
