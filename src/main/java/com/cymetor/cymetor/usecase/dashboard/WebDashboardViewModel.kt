/*
 * Runs a web dashboard login in two stages. First it shows a spinner page together with a
 * JavaScript snippet that writes the stored tokens into the page's localStorage. Then, once the
 * view calls the snippet's onFinished callback, it switches to the device page for the given
 * serial. Each stage is published as a whole WebViewState through LiveData, and a missing
 * credential or a reported HTTP error publishes a state that only sets showError.
 * initWebDashboardRequest must run first, because it sets the serial that onAuthFinished reads.
 */
package com.cymetor.cymetor.usecase.dashboard

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cymetor.cymetor.CymetorViewModel
import com.cymetor.cymetor.repository.CredentialRepository
import com.cymetor.cymetor.repository.MetadataRepository
import com.cymetor.cymetor.repository.UserRepository
import com.cymetor.cymetor.repository.bluetooth.BluetoothServiceRepository
import com.cymetor.cymetor.repository.internet.InternetServiceRepository
import com.cymetor.cymetor.repository.location.LocationServiceRepository
import com.cymetor.cymetor.repository.storage.StorageServiceRepository
import com.cymetor.utilities.Log
import javax.inject.Inject
import kotlinx.coroutines.launch

class WebDashboardViewModel @Inject constructor(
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

    private val _webViewState = MutableLiveData<WebViewState>()
    val webViewState: LiveData<WebViewState> get() = _webViewState
    /**
     * Being lateinit, reading it in onAuthFinished before initWebDashboardRequest has set it
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var serial: String

    companion object {
        const val TAG = "WebDashboardViewModel"
        const val BASE_URL = "https://dashboard.example"
        const val DEVICES_PATH = "app-devices"
        const val SPINNER_PATH = "spinner"
    }

    data class Javascript(
        val snippet: String,
        val onFinished: () -> Unit
    )

    /**
     * Each update replaces the previous state entirely, so the error state carries no url or
     * script.
     */
    data class WebViewState(
        val url: String? = null,
        val javascript: Javascript? = null,
        val showError: Boolean = false
    )

    fun initWebDashboardRequest(serial: String) {
        /**
         * This is set before the coroutine starts so that the later callback can build the device
         * URL.
         */
        this.serial = serial
        viewModelScope.launch {
            try {
                val spinnerUrl = Uri.parse(BASE_URL)
                    .buildUpon()
                    .appendPath(SPINNER_PATH)
                    .toString()

                // Each null credential throws IllegalStateException through error(), which the
                // catch below turns into the error state, so no partial snippet is ever built.
                val accessToken = credentialRepository.getAccessToken()
                    ?: error("access token is null.")
                val refreshToken = credentialRepository.getRefreshToken()
                    ?: error("refresh token is null.")
                val tokenExpiryMs = credentialRepository.getTokenExpiryMs()
                    ?: error("token expiry is null.")
                // The expiry in milliseconds becomes decimal text, for example 3600000 becomes
                // "3600000".
                val expiresAt = tokenExpiryMs.toString()
                val javascript = getAuthSnippet(accessToken, refreshToken, expiresAt)

                _webViewState.value = WebViewState(
                    url = spinnerUrl,
                    javascript = Javascript(
                        snippet = javascript,
                        onFinished = ::onAuthFinished
                    )
                )
            } catch (e: Throwable) {
                Log.e(TAG, "Can't fetch auth credentials.", e)
                _webViewState.value = WebViewState(showError = true)
            }
        }
    }

    /**
     * A null errorCode is interpolated as the text "null" in the logged message.
     */
    fun onReceivedHttpError(errorCode: Int?) {
        Log.e(
            TAG,
            "WebDashboard loading failed.",
            IllegalStateException("WebDashboard loading failed with http error: $errorCode.")
        )
        _webViewState.value = WebViewState(showError = true)
    }

    // Stores the credentials in the web page's localStorage
    private fun getAuthSnippet(accessToken: String, refreshToken: String, expiresAt: String): String {
        // The three setItem calls are joined with semicolons, and every value is stored as a
        // quoted string.
        return "localStorage.setItem('accessToken', '$accessToken'); " +
                "localStorage.setItem('refreshToken', '$refreshToken'); " +
                "localStorage.setItem('expiresAt','$expiresAt')"
    }

    private fun onAuthFinished() {
        val dashboardUrl = Uri.parse(BASE_URL)
            .buildUpon()
            .appendPath(DEVICES_PATH)
            .appendPath(serial)
            .toString()
        // This state holds only the URL, with no script and no error flag.
        _webViewState.value = WebViewState(url = dashboardUrl)
    }
}
