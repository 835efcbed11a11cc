/*
 * Contract for keeping authentication tokens: setCredentials stores them with an expiry time,
 * clearCredentials removes them, and isAuthenticated exposes login state as LiveData.
 */
package com.cymetor.cymetor.repository

import androidx.lifecycle.LiveData

interface CredentialRepository {
    fun isAuthenticated(): LiveData<Boolean>
    suspend fun setCredentials(refreshToken: String?, accessToken: String, idToken: String, tokenExpiryMs: Long)
    suspend fun clearCredentials() : Boolean
    suspend fun getIdToken(): String?
    suspend fun getAccessToken(): String?
    suspend fun getRefreshToken(): String?
    suspend fun getTokenExpiryMs(): Long?
}
