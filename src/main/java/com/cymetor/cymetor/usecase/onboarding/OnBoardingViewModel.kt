/*
 * Gives the onboarding screen two versions to compare. The app's own version is fixed here as a
 * Semver value, and the oldest supported version is fetched from the metadata repository.
 */
package com.cymetor.cymetor.usecase.onboarding

import com.cymetor.cymetor.CymetorViewModel
import com.cymetor.cymetor.repository.CredentialRepository
import com.cymetor.cymetor.repository.MetadataRepository
import com.cymetor.cymetor.repository.UserRepository
import com.cymetor.cymetor.repository.bluetooth.BluetoothServiceRepository
import com.cymetor.cymetor.repository.internet.InternetServiceRepository
import com.cymetor.cymetor.repository.location.LocationServiceRepository
import com.cymetor.cymetor.repository.storage.StorageServiceRepository
import com.vdurmont.semver4j.Semver
import javax.inject.Inject

class OnBoardingViewModel @Inject constructor(
    credentialRepository: CredentialRepository,
    userRepository: UserRepository,
    internetServiceRepository: InternetServiceRepository,
    locationServiceRepository: LocationServiceRepository,
    bluetoothServiceRepository: BluetoothServiceRepository,
    storageServiceRepository: StorageServiceRepository,
    metadataRepository: MetadataRepository,
) : CymetorViewModel(credentialRepository, userRepository, internetServiceRepository,
                locationServiceRepository, bluetoothServiceRepository,
                storageServiceRepository, metadataRepository) {

    /**
     * This suspends, so it must be called from a coroutine. A null result makes
     * OnboardingContainerActivity skip its update check.
     */
    suspend fun getOldestSupportedAppVersion(): Semver? = metadataRepository.getOldestSupportedAppVersion()

    /**
     * A new Semver is parsed from the literal on every read, and the activity compares it with the
     * value above to decide whether the user must update.
     */
    val currentAppVersion: Semver
        get() = Semver("3.6.1")
}
