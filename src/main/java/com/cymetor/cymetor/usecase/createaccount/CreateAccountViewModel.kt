/*
 * A view model for the create-account screen that passes every repository it receives to
 * CymetorViewModel and adds one operation, register. register is a suspend call that hands email,
 * name and password to the inherited userRepository and returns its Response<Boolean> as is, so
 * callers must invoke it from a coroutine.
 */
package com.cymetor.cymetor.usecase.createaccount

import com.cymetor.cymetor.CymetorViewModel
import com.cymetor.cymetor.models.Response
import com.cymetor.cymetor.repository.CredentialRepository
import com.cymetor.cymetor.repository.MetadataRepository
import com.cymetor.cymetor.repository.UserRepository
import com.cymetor.cymetor.repository.bluetooth.BluetoothServiceRepository
import com.cymetor.cymetor.repository.internet.InternetServiceRepository
import com.cymetor.cymetor.repository.location.LocationServiceRepository
import com.cymetor.cymetor.repository.storage.StorageServiceRepository
import javax.inject.Inject

class CreateAccountViewModel @Inject constructor(
    credentialRepository: CredentialRepository,
    userRepository: UserRepository,
    internetServiceRepository: InternetServiceRepository,
    locationServiceRepository: LocationServiceRepository,
    bluetoothServiceRepository: BluetoothServiceRepository,
    storageServiceRepository: StorageServiceRepository,
    metadataRepository: MetadataRepository
) : CymetorViewModel(
    credentialRepository,
    userRepository,
    internetServiceRepository,
    locationServiceRepository,
    bluetoothServiceRepository,
    storageServiceRepository,
    metadataRepository
) {

    /**
     * No validation or error mapping happens here; empty or malformed fields reach the repository
     * exactly as given.
     */
    suspend fun register(email: String, name: String, password: String): Response<Boolean> {
        return userRepository.register(email, name, password)
    }
}
