/*
 * View model for confirming a new account. Login, code confirmation and resending the confirmation
 * all go straight to the userRepository inherited from CymetorViewModel, and each returns its
 * Response unchanged.
 */
package com.cymetor.cymetor.usecase.confirmaccount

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

class ConfirmAccountViewModel @Inject constructor(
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
     * This must be called from a coroutine. The Boolean response comes straight from
     * userRepository.login with no handling added.
     */
    suspend fun login(email: String, password: String): Response<Boolean> {
        return userRepository.login(email, password)
    }

    /**
     * Sends the email together with the code the user entered. A failure reaches the caller
     * through the returned Response, since nothing here catches or changes it.
     */
    suspend fun confirm(email: String, code: String): Response<Boolean> {
        return userRepository.confirm(email, code)
    }

    /**
     * Asks the repository to send the registration confirmation for this email again, so the user
     * can then call confirm with the new code.
     */
    suspend fun resend(email: String): Response<Boolean> {
        return userRepository.resendRegistrationConfirmation(email)
    }
}
