/*
 * Contract for user accounts: authentication, the current user and feature toggles, measurement
 * units, region, language, logout and diagnostics upload. The synchronous methods read local
 * state, while most suspend methods return a Response wrapper for calls that can fail.
 */
package com.cymetor.cymetor.repository

import androidx.lifecycle.LiveData
import com.cymetor.cymetor.cloud.ResUserMetadata
import com.cymetor.cymetor.models.FeatureToggle
import com.cymetor.cymetor.models.MeasurementUnit
import com.cymetor.cymetor.models.Response
import com.cymetor.cymetor.models.User
import com.cymetor.core.entities.Region
import java.util.Locale

interface UserRepository {

    /**
     * Observable, so callers can react whenever the signed-in state changes.
     */
    fun isAuthenticated(): LiveData<Boolean>

    fun getCurrentUser(): User?

    fun getToggles(): List<FeatureToggle>

    fun isToggled(toggle: FeatureToggle): Boolean

    fun getMeasurementUnits(): MeasurementUnit

    suspend fun login(email: String, password: String): Response<Boolean>

    suspend fun register(email: String, name: String, password: String): Response<Boolean>

    suspend fun confirm(email: String, code: String): Response<Boolean>

    suspend fun resetPassword(email: String, newPassword: String, verificationCode: String): Response<Boolean>

    /**
     * Returns no Response wrapper, so callers only see a nullable user.
     */
    suspend fun refreshUser(): User?

    suspend fun changeMeasurementUnit(unit: MeasurementUnit): Response<Boolean>

    /**
     * The Region inside the Response is nullable, so a successful call may still carry no region.
     */
    suspend fun getRegion(): Response<Region?>
    suspend fun setRegion(region: Region): Response<Boolean>

    suspend fun getLanguage(): String?

    suspend fun setLanguage(language: Locale): Response<Boolean>

    suspend fun forgetPassword(email: String): Response<Boolean>

    suspend fun resendRegistrationConfirmation(email: String): Response<Boolean>

    /**
     * With the default of false, the logout is not global.
     */
    suspend fun logout(globally: Boolean = false): Response<Boolean>

    suspend fun uploadDiagnosticsLog(): Response<Unit>

    /**
     * Builds a User from cloud metadata and returns it.
     */
    suspend fun persistUser(metadata: ResUserMetadata): User

}
