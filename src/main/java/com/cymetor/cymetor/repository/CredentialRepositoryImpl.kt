/*
 * Keeps a single Credentials row in the main Realm and publishes whether the user is authenticated
 * as LiveData. The constructor must run on the main thread; it opens an async query whose change
 * listener sets the authenticated flag from whether the stored row has a refresh token. Saves and
 * deletes run as coroutine transactions on the main dispatcher, and each getter reads the same
 * live query there. Changing the flag to true schedules background sync.
 */
package com.cymetor.cymetor.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cymetor.cymetor.models.data.Credentials
import com.cymetor.cymetor.persistence.RealmConfigManager
import com.cymetor.cymetor.utils.coroutineTransact
import com.cymetor.cymetor.utils.isMain
import com.cymetor.cymetor.utils.uiDispatch
import com.cymetor.utilities.Log
import io.realm.RealmResults
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Realm objects are confined to the thread that opened them, so every access below is routed
 * through the main thread.
 */
class CredentialRepositoryImpl @Inject constructor(
    realmConfigManager: RealmConfigManager,
    private val backgroundSchedulerRepository: BackgroundSchedulerRepository,
    private val customerSupportRepository: CustomerSupportRepository
) : CredentialRepository {
    companion object {
        private val TAG: String = CredentialRepositoryImpl::class.java.simpleName
    }

    private var mainRealm = realmConfigManager.mainRealm
    private val isAuthenticated = MutableLiveData<Boolean>()
    internal val credentials: RealmResults<Credentials>

    init {
        if (!isMain()) throw IllegalStateException("Should initiate this on main thread")
        val count = mainRealm.where(Credentials::class.java).count()
        Log.d(TAG, "Credentials count $count")

        credentials = mainRealm.where(Credentials::class.java).findAllAsync()
        // Fires once the async query loads and again after each commit, so login and logout reach
        // the LiveData through this path.
        credentials.addChangeListener({ theseCredentials ->
            if (theseCredentials.isLoaded) {
                // An invalid or empty result gives null, which maps to false, so deleting the row
                // logs the user out.
                val fetched = ifValidFetch(theseCredentials) { it.refreshToken != null } ?: run {
                    Log.d(TAG, "Credentials cleared.")
                    false
                }
                updateIsAuthenticatedState(fetched)
            }
        })


        // The listener is registered before this check, so a duplicate row fails construction
        // after the query has already started.
        if (count > 1) {
            throw IllegalStateException("There should be only one credential entry")
        } else if (count == 0L) {
            // With no stored row, sync is cancelled and the flag starts as false rather than
            // unset.
            uiDispatch { backgroundSchedulerRepository.unScheduleSync() }
            isAuthenticated.value = false
        }
    }

    override fun isAuthenticated(): LiveData<Boolean> = isAuthenticated

    override suspend fun setCredentials(
        refreshToken: String?,
        accessToken: String,
        idToken: String,
        expiryMs: Long
    ) = withContext(Dispatchers.Main) {
        saveCredentials(
            refreshToken,
            accessToken,
            idToken,
            expiryMs
        )

        // Updates the flag directly instead of waiting for the change listener.
        updateIsAuthenticatedState(currentRefreshToken(credentials) != null)
    }

    /**
     * The listener then sees no rows and sets the flag to false; support is notified only after
     * the delete commits.
     */
    override suspend fun clearCredentials() = withContext(Dispatchers.Main) {
        mainRealm.coroutineTransact {
            it.delete(Credentials::class.java)
        }
        customerSupportRepository.userLoggedOut()
        true
    }

    /**
     * If refreshToken is omitted, the default keeps the token already stored, so a refresh of the
     * access token does not log the user out.
     */
    internal suspend fun saveCredentials(
        refreshToken: String? = currentRefreshToken(credentials),
        accessToken: String,
        idToken: String,
        expiryMs: Long
    ) {
        mainRealm.coroutineTransact {
            // Reuses the first existing row, or creates one if there is none, so this method never
            // adds a second row.
            var cred = it.where(Credentials::class.java).findFirst()

            if (cred == null) {
                cred = it.createObject(Credentials::class.java)
            }

            cred.refreshToken = refreshToken
            cred.accessToken = accessToken
            cred.idToken = idToken
            cred.tokenExpiryTimeMs = expiryMs
        }

        Log.d(TAG, "Credentials saved successfully.")
    }

    private fun updateIsAuthenticatedState(newIsAuthenticated: Boolean) {
        // Acts only on a real change. For example, going from unset or false to true schedules
        // sync once, and a second true does nothing.
        if (isAuthenticated.value != newIsAuthenticated) {
            isAuthenticated.value = newIsAuthenticated
            Log.d(TAG, "- Authenticated state changed to: $newIsAuthenticated")

            // When users login we want to start synchronizing with the server
            if (newIsAuthenticated) {
                uiDispatch { backgroundSchedulerRepository.scheduleSync() }
            }
        }
    }

    /**
     * Returns null when the results are invalid or empty, or when fn itself returns null, so
     * callers cannot tell these cases apart.
     */
    internal fun <T> ifValidFetch(results: RealmResults<Credentials>, fn: (Credentials) -> T): T? {
        return when {
            results.isValid -> results.firstOrNull()?.let(fn)
            else -> return null
        }
    }

    private fun currentRefreshToken(results: RealmResults<Credentials>): String? = results.firstOrNull()?.refreshToken
    override suspend fun getIdToken(): String? {
        // Switches to Main because the credentials query belongs to the main-thread Realm.
        return withContext(Dispatchers.Main) {
            ifValidFetch(credentials) { it.idToken }
        }
    }

    override suspend fun getAccessToken(): String? {
        return withContext(Dispatchers.Main) {
            ifValidFetch(credentials) { it.accessToken }
        }
    }

    override suspend fun getTokenExpiryMs(): Long? {
        return withContext(Dispatchers.Main) {
            ifValidFetch(credentials) { it.tokenExpiryTimeMs }
        }
    }

    override suspend fun getRefreshToken(): String? {
        return withContext(Dispatchers.Main) {
            ifValidFetch(credentials) { it.refreshToken }
        }
    }
}
