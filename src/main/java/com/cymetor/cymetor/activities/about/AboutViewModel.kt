/*
 * Gives the about screen a view model that hands its seven injected repositories, in the same
 * order, to CymetorViewModel and adds one diagnostics call.
 */
package com.cymetor.cymetor.activities.about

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

class AboutViewModel @Inject constructor(
    credentialRepository: CredentialRepository,
    userRepository: UserRepository,
    internetServiceRepository: InternetServiceRepository,
    locationServiceRepository: LocationServiceRepository,
    bluetoothServiceRepository: BluetoothServiceRepository,
    storageServiceRepository: StorageServiceRepository,
    metadataRepository: MetadataRepository
): CymetorViewModel(
    credentialRepository,
    userRepository,
    internetServiceRepository,
    locationServiceRepository,
    bluetoothServiceRepository,
    storageServiceRepository,
    metadataRepository
) {
    /**
     * userRepository here is the inherited base property, since the constructor parameters are not
     * vals. The call suspends, so it needs a coroutine, and it returns the repository's Response
     * as is, success or failure.
     */
    suspend fun uploadDiagnosticLog(): Response<Unit> = userRepository.uploadDiagnosticsLog()
}
