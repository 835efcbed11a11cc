/*
 * Holds the account screen's state: the user's name and two derived flags saying whether local or
 * global logout may be offered. The flags combine a logging-out flag, held true for the whole
 * logout call, with the base class's authentication and internet LiveData, so both buttons turn
 * off while a logout is in flight.
 */
package com.cymetor.cymetor.usecase.manageaccount

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.cymetor.cymetor.CymetorViewModel
import com.cymetor.cymetor.models.Response
import com.cymetor.cymetor.repository.CredentialRepository
import com.cymetor.cymetor.repository.MetadataRepository
import com.cymetor.cymetor.repository.UserRepository
import com.cymetor.cymetor.repository.bluetooth.BluetoothServiceRepository
import com.cymetor.cymetor.repository.internet.InternetServiceRepository
import com.cymetor.cymetor.repository.location.LocationServiceRepository
import com.cymetor.cymetor.repository.storage.StorageServiceRepository
import com.cymetor.cymetor.utils.and
import com.cymetor.cymetor.utils.not

import javax.inject.Inject

class ManageAccountViewModel @Inject constructor(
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
    /**
     * Starts false so the derived enable flags have a value before any logout happens.
     */
    private val isLoggingOut: MutableLiveData<Boolean> =
        MutableLiveData<Boolean>().also { it.value = false }

    private val _userName = MutableLiveData<String>()

    val logoutLocallyEnabled = not(isLoggingOut).and(isAuthenticated())
    /**
     * Global logout needs local logout to be allowed and the internet to be available as well.
     */
    val logoutGloballyEnabled = logoutLocallyEnabled.and(isInternetAvailable())
    val userName: LiveData<String> = _userName

    init {
        userRepository.getCurrentUser()?.let { user ->
            _userName.value = user.userName
        }
    }

    suspend fun refreshUser() {
        userRepository.refreshUser()?.let { freshUser ->
            _userName.value = freshUser.userName
        }
    }

    suspend fun logout(globally: Boolean): Response<Boolean> {
        isLoggingOut.value = true
        // The finally block resets the flag even when logout throws, so the buttons are not left
        // disabled.
        try {
            return userRepository.logout(globally)
        } finally {
            isLoggingOut.value = false
        }
    }
}
