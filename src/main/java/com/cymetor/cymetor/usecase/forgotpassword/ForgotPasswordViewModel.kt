/*
 * Holds the email entered during password recovery and passes it to the user repository for each
 * step: requesting a reset code, resetting the password, resending the code and logging in.
 * setEmail must be called first, because every suspend method reads the stored email and throws
 * IllegalStateException when it is unset. Each repository call returns a Response<Boolean> for the
 * caller to inspect, and nothing here keeps those results.
 */
package com.cymetor.cymetor.usecase.forgotpassword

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

import javax.inject.Inject

class ForgotPasswordViewModel @Inject constructor(
    credentialRepository: CredentialRepository,
    userRepository: UserRepository,
    internetServiceRepository: InternetServiceRepository,
    locationServiceRepository: LocationServiceRepository,
    bluetoothServiceRepository: BluetoothServiceRepository,
    storageServiceRepository: StorageServiceRepository,
    metadataRepository: MetadataRepository
) : CymetorViewModel(credentialRepository, userRepository, internetServiceRepository,
                       locationServiceRepository, bluetoothServiceRepository, storageServiceRepository,
                       metadataRepository) {

    /**
     * Private mutable backing for email; only setEmail writes it, while views read the read-only
     * LiveData.
     */
    private val _email = MutableLiveData<String>()
    val email: LiveData<String>
        get() = _email

    /**
     * Assigns through LiveData.value, so it must be called on the main thread.
     */
    fun setEmail(email: String) {
        _email.value = email
    }

    suspend fun forgotPassword(): Response<Boolean> {
        val email = email.value ?: throw IllegalStateException("email not set")
        return userRepository.forgetPassword(email)
    }

    /**
     * The repository takes email, newPassword and code in that order, which differs from this
     * method's parameter order, so keep the arguments as written.
     */
    suspend fun resetPassword(code: String, newPassword: String): Response<Boolean> {
        val email = email.value ?: throw IllegalStateException("email not set")
        return userRepository.resetPassword(email, newPassword, code)
    }

    /**
     * Sends the same forgetPassword request as forgotPassword, so a new code goes to the stored
     * email.
     */
    suspend fun resendCode(): Response<Boolean> {
        val email = email.value ?: throw IllegalStateException("email not set")
        return userRepository.forgetPassword(email)
    }

    suspend fun login(password: String): Response<Boolean> {
        val email = email.value ?: throw IllegalStateException("email not set")
        return userRepository.login(email, password)
    }
}
