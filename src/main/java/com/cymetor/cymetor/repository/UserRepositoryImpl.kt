/*
 * Runs the account operations through CymetorApi and turns each retrofit response into a Response.
 * The result is success with true, the cloud's error, or NETWORK when no answer came. Login stores
 * the tokens in CredentialRepository before fetching the user. persistUser and updateUserData then
 * write the main realm's UserData on Main, and logout clears the credentials, the realms and the
 * notifications.
 */
package com.cymetor.cymetor.repository

import androidx.lifecycle.LiveData
import com.cymetor.cymetor.cloud.ConfirmCodeReq
import com.cymetor.cymetor.cloud.CymetorApi
import com.cymetor.cymetor.cloud.ForgotPwReq
import com.cymetor.cymetor.cloud.LoginReq
import com.cymetor.cymetor.cloud.LogoutReq
import com.cymetor.cymetor.cloud.RegionMetadata
import com.cymetor.cymetor.cloud.RegisterReq
import com.cymetor.cymetor.cloud.ReqChangeMeasurementUnit
import com.cymetor.cymetor.cloud.ReqLog
import com.cymetor.cymetor.cloud.ReqUserMetadata
import com.cymetor.cymetor.cloud.ResUserMetadata
import com.cymetor.cymetor.cloud.ResendRegEmailReq
import com.cymetor.cymetor.cloud.ResetPwReq
import com.cymetor.cymetor.models.ApiAppError
import com.cymetor.cymetor.models.FeatureToggle
import com.cymetor.cymetor.models.MeasurementUnit
import com.cymetor.cymetor.models.Response
import com.cymetor.cymetor.models.User
import com.cymetor.cymetor.models.data.UserData
import com.cymetor.cymetor.notifications.NotificationManager
import com.cymetor.cymetor.persistence.RealmConfigManager
import com.cymetor.cymetor.utils.cloudError
import com.cymetor.cymetor.utils.coroutineTransact
import com.cymetor.cymetor.utils.ifSuccess
import com.cymetor.cymetor.utils.tryNetworkIO
import com.cymetor.core.entities.Region
import com.cymetor.utilities.Log
import io.realm.RealmList
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The signed-in user's account against the cloud API. The user is kept as the one UserData row of
 * the main realm, so the synchronous getters run on the main thread, as that realm does.
 */
class UserRepositoryImpl(
    private val realmConfigManager: RealmConfigManager,
    private val credentialRepository: CredentialRepository,
    private val customerSupportRepository: CustomerSupportRepository,
    private val notificationRepository: NotificationRepository,
    private val cymetorApi: CymetorApi,
    private val currentTime: () -> Long = { System.currentTimeMillis() }
) : UserRepository {

    // Reflects CredentialRepository's state, not whether a user row is stored.
    override fun isAuthenticated(): LiveData<Boolean> = credentialRepository.isAuthenticated()

    // Takes the first UserData row, or null when none is stored.
    override fun getCurrentUser(): User? =
        realmConfigManager.mainRealm.where(UserData::class.java).findFirst()?.let { User(it) }

    override fun getToggles(): List<FeatureToggle> = FeatureToggle.from(getCurrentUser()?.toggles)

    // Reads the stored user again on each call.
    override fun isToggled(toggle: FeatureToggle): Boolean = getToggles().contains(toggle)

    // With no stored user, this falls back to METRIC.
    override fun getMeasurementUnits(): MeasurementUnit = getCurrentUser()?.measurementUnit ?: MeasurementUnit.METRIC

    /**
     * Stores the session's tokens, then fetches and keeps the user, registers it with customer
     * support and uploads the push notification token.
     */
    override suspend fun login(email: String, password: String): Response<Boolean> {
        // A null response means no answer reached the app, which failure turns into NETWORK.
        val response = tryNetworkIO { cymetorApi.login(LoginReq(email, password)) }
        val tokens = response?.body()
        // A non-2xx status or an empty body fails the login before anything is stored.
        if (response?.isSuccessful != true || tokens == null) return failure(response)

        credentialRepository.setCredentials(
            refreshToken = tokens.refreshToken,
            accessToken = tokens.accessToken,
            idToken = tokens.idToken,
            tokenExpiryMs = currentTime() + TimeUnit.SECONDS.toMillis(tokens.expiresIn.toLong())
        )
        // If the user can't be fetched, customer support is skipped, but the login still succeeds
        // with the tokens stored.
        refreshUser()?.let { customerSupportRepository.userLoggedIn(it) }
        NotificationManager.uploadToken()
        return Response.SUCCESS_RETURN_TRUE
    }

    // These calls succeed on any 2xx status, and the body is not read.
    override suspend fun register(email: String, name: String, password: String): Response<Boolean> =
        tryNetworkIO { cymetorApi.register(RegisterReq(email, name, password)) }.toResult()

    override suspend fun confirm(email: String, code: String): Response<Boolean> =
        tryNetworkIO { cymetorApi.confirm(ConfirmCodeReq(email, code)) }.toResult()

    override suspend fun resetPassword(email: String, newPassword: String, verificationCode: String): Response<Boolean> =
        tryNetworkIO { cymetorApi.resetPassword(ResetPwReq(email, newPassword, verificationCode)) }.toResult()

    override suspend fun forgetPassword(email: String): Response<Boolean> =
        tryNetworkIO { cymetorApi.forgotPassword(ForgotPwReq(email)) }.toResult()

    override suspend fun resendRegistrationConfirmation(email: String): Response<Boolean> =
        tryNetworkIO { cymetorApi.resendRegistrationConfirmation(ResendRegEmailReq(email)) }.toResult()

    /**
     * The user as the cloud has it now, kept locally; null when it can't be fetched.
     */
    override suspend fun refreshUser(): User? {
        val response = tryNetworkIO { cymetorApi.me() }
        val metadata = response?.body()
        // The log shows a null code when no answer came at all.
        if (response?.isSuccessful != true || metadata == null) {
            Log.w(TAG, "Failed to fetch the user: ${response?.code()}")
            return null
        }
        return persistUser(metadata)
    }

    // The UserData is built outside the realm, then written in one transaction on Main.
    override suspend fun persistUser(metadata: ResUserMetadata): User = withContext(Dispatchers.Main) {
        val userData = UserData().apply {
            userId = metadata.preferences.userId
            userName = metadata.email
            name = metadata.name
            measurementUnit = metadata.preferences.measurementUnits
            // A missing toggle list becomes an empty one.
            toggles = RealmList<String>().apply { metadata.enabledToggles?.let { addAll(it) } }
            rfRegion = metadata.preferences.rfRegion.value
            intercomUserHash = metadata.preferences.androidIntercomUserHash
        }
        realmConfigManager.mainRealm.coroutineTransact { realm ->
            // One user at a time: a row of another user name is left from an earlier session.
            realm.where(UserData::class.java).findAll().filter { it.userName != userData.userName }.forEach { it.deleteFromRealm() }
            // copyToRealmOrUpdate overwrites the row with the same primary key instead of adding a
            // second one.
            realm.copyToRealmOrUpdate(userData)
        }
        User(userData)
    }

    override suspend fun changeMeasurementUnit(unit: MeasurementUnit): Response<Boolean> {
        val result = tryNetworkIO { cymetorApi.changeMeasurementUnit(ReqChangeMeasurementUnit(unit.desc)) }.toResult()
        // The local unit changes only after the cloud accepts it, so on failure the row stays as
        // it was.
        if (result.data == true) updateUserData { it.measurementUnit = unit.desc }
        return result
    }

    override suspend fun getRegion(): Response<Region?> {
        val result = tryNetworkIO { cymetorApi.getRegion() }.ifSuccess { it?.rfRegion }
        // The local row is updated only when result.data holds a region.
        result.data?.let { region -> updateUserData { it.rfRegion = region.value } }
        return result
    }

    override suspend fun setRegion(region: Region): Response<Boolean> {
        val result = tryNetworkIO { cymetorApi.setRegion(RegionMetadata(region)) }.toResult()
        if (result.data == true) updateUserData { it.rfRegion = region.value }
        return result
    }

    // Returns null on any failure, since a failed or missing response yields no body.
    override suspend fun getLanguage(): String? = tryNetworkIO { cymetorApi.me() }?.body()?.preferences?.language

    override suspend fun setLanguage(language: Locale): Response<Boolean> =
        tryNetworkIO { cymetorApi.me(ReqUserMetadata(language = language.toLanguageTag())) }.toResult()

    /**
     * Ends the session on this device: the push token is withdrawn, then the tokens, the local
     * data and the notification prompts are cleared. Globally, the cloud first ends every session
     * of the user; when it can't, the session stays and the error is returned.
     */
    override suspend fun logout(globally: Boolean): Response<Boolean> {
        // The push token is withdrawn first, and its result is not checked.
        tryNetworkIO { NotificationManager.deleteToken() }
        if (globally) {
            // The user name is read on Main, where the main realm's getters run.
            val email = withContext(Dispatchers.Main) { getCurrentUser()?.userName } ?: ""
            val result = tryNetworkIO { cymetorApi.logout(LogoutReq(email)) }.toResult()
            // A failed global logout returns before anything local is cleared.
            if (result.appError != null) return result
        }
        credentialRepository.clearCredentials()
        realmConfigManager.deleteAll()
        notificationRepository.deleteAll()
        return Response.SUCCESS_RETURN_TRUE
    }

    override suspend fun uploadDiagnosticsLog(): Response<Unit> {
        // The name is built from the user id and the time. User id abc at time 1700 gives
        // android-abc-1700.log, and with no stored user the id prints as null.
        val name = "android-${withContext(Dispatchers.Main) { getCurrentUser()?.userId }}-${currentTime()}.log"
        val response = tryNetworkIO { cymetorApi.log(ReqLog(name, Log.getLogDump())) }
        // Success needs only a 2xx status, and the body is ignored.
        return if (response?.isSuccessful == true) Response.SUCCESS else failure(response)
    }

    // Shared by the calls whose only result is success or failure.
    private fun retrofit2.Response<*>?.toResult(): Response<Boolean> =
        if (this?.isSuccessful == true) Response.SUCCESS_RETURN_TRUE else failure(this)

    /** The cloud's error, or the network error when there is no answer. */
    private fun failure(response: retrofit2.Response<*>?): Response<Nothing> =
        Response.fail(response?.cloudError() ?: ApiAppError.NETWORK)

    // When no user row exists, the change is skipped, but the transaction still runs.
    private suspend fun updateUserData(change: (UserData) -> Unit) = withContext(Dispatchers.Main) {
        realmConfigManager.mainRealm.coroutineTransact { realm ->
            realm.where(UserData::class.java).findFirst()?.let(change)
        }
    }

    companion object {
        private val TAG: String = UserRepositoryImpl::class.java.simpleName
    }
}
