package com.cymetor.cymetor.cloud

import com.cymetor.cymetor.repository.CredentialRepository
import com.cymetor.cymetor.utils.retry
import com.cymetor.utilities.Log
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer

/**
 * Interceptor that handles the authorization of the network calls made.
 *
 * @property baseUrl base url of the Token refresh API.
 * @property apiKey api key to access the endpoints with.
 * @property credentialRepository the storage interface holding the token data.
 * @property currentTime function that return the current time.
 */
class AuthInterceptor(
    private val apiKey: String,
    private val baseUrl: String,
    private var credentialRepository: CredentialRepository,
    private val currentTime: () -> Long = { System.currentTimeMillis() },
    moshi: Moshi,
    private val lock: MoshiLock
) : Interceptor {
        private val isRefreshing: AtomicBoolean = AtomicBoolean(false)
        private val reqMoshi: JsonAdapter<RefreshTokenReq> = moshi.adapter(RefreshTokenReq::class.java)
        private val resMoshi: JsonAdapter<ResRefreshToken> = moshi.adapter(ResRefreshToken::class.java)
        private val cymetorHost: String = baseUrl.toHttpUrl().host.toLowerCase(Locale.ENGLISH)
        private val userAgent: String = "Cymetor-Android/3.6.1 289"
        // Records the last branch taken by any call; it is shared across threads and only shown by
        // toString.
        private var progressDebugTag: String = ""

        init {
            if (!baseUrl.endsWith("/")) throw IllegalStateException("Base url must end with a \'/\'.")

            // The lock starts open; it is closed only while this instance runs a refresh.
            lock.open()
        }

        override fun toString(): String {
            return "AuthInterceptor($progressDebugTag)"
        }

        override fun intercept(chain: Interceptor.Chain): Response {
            val originalRequest = chain.request()
            val requestBuilder = originalRequest.newBuilder()

            // User-Agent is set on every request, other hosts included.
            requestBuilder.header(HEADER_USER_AGENT, userAgent)
            if (!originalRequest.url.isCymetorHost) {
                progressDebugTag = "!isCymetorHost"
                return chain.proceed(requestBuilder.build())
            }

            // Added only after the host check, so the API key is never sent to other hosts.
            requestBuilder.header(HEADER_API_KEY, apiKey)
            // An explicit Authorization header skips token lookup and refresh entirely.
            if (originalRequest.header(HEADER_AUTHORIZATION) != null) {
                // the Authorization header was set explicitly, so it is not overwritten
                progressDebugTag = "Authorization != null"
                return chain.proceed(requestBuilder.build())
            }

            // Encoded segments joined without a leading slash, e.g. "/v1/login" gives "v1/login".
            // A trailing slash adds an empty segment ("v1/login/"), which does not match the same
            // list entry.
            val endpoint = originalRequest.url.encodedPathSegments.joinToString(separator = "/")
            if (CymetorApi.AnonymousRoute.LIST.contains(endpoint)) {
                Log.d(TAG, "Endpoint is unprotected, sending without an access token: '/$endpoint'")
                progressDebugTag = "isAnonymous"
                return chain.proceed(requestBuilder.build())
            }

            var refreshToken = credentialRepository.getRefreshTokenBlocking()
            var accessToken = credentialRepository.getAccessTokenBlocking()

            var isRefreshed: Boolean? = null
            // With no stored refresh token no refresh is tried, so isRefreshed stays null.
            refreshToken?.let { notNullToken ->
                if (!refreshIsRequired(credentialRepository.getTokenExpiryMsBlocking())) {
                    return@let    // No need to refresh token if we are not within 1 min window of it expiring
                }

                isRefreshed = tryRefreshCredentials(chain, notNullToken)
                if (isRefreshed == true) {
                    // Token was refreshed, fetch latest values
                    refreshToken = credentialRepository.getRefreshTokenBlocking()
                    accessToken = credentialRepository.getAccessTokenBlocking()
                }
            }

            val response = when {
                refreshToken != null && isRefreshed != false -> {
                    progressDebugTag = "refreshToken != null"
                    accessToken?.let {
                        requestBuilder.header(HEADER_AUTHORIZATION, it)
                        progressDebugTag += ", withAccessToken"
                    }

                    retry(2) { chain.proceed(requestBuilder.build()) }.let { refused ->
                        // A refused response is read out first, so the call is free to send the
                        // refresh and the retry.
                        val initialResponse = if (refused.isUnauthorized) refused.buffered() else refused
                        if (initialResponse.isUnauthorized && tryRefreshCredentials(chain, refreshToken!!)) {
                            // The retry carries the refreshed access token, not the refused one.
                            credentialRepository.getAccessTokenBlocking()?.let { requestBuilder.header(HEADER_AUTHORIZATION, it) }
                            retry(2) { chain.proceed(requestBuilder.build()) }
                        } else {
                            initialResponse
                        }
                    }
                }
                // A refresh reported success but the repository then held no refresh token.
                isRefreshed == true -> {
                    progressDebugTag = "isRefreshed"
                    buildResponse(HTTP_CONFLICT, requestBuilder)
                }
                isRefreshed == false -> {
                    progressDebugTag = "!isRefreshed"
                    buildResponse(HTTP_TIMEOUT_CODE, requestBuilder)
                }
                else -> {
                    progressDebugTag = "isRefreshed == null"
                    buildResponse(HTTP_UNAUTHORIZED_CODE, requestBuilder)
                }
            }

            return response
        }

        /**
         * Tries to refresh the credentials.
         * Returns true if there's a new set of credentials.
         *
         * @param chain           chain of interceptors.
         * @param originalRefreshToken original refresh token.
         *
         */
        private fun tryRefreshCredentials(chain: Interceptor.Chain, originalRefreshToken: String): Boolean {
            // Only one caller at a time runs the refresh and closes the lock. Concurrent callers
            // skip it and return true only if lock.block succeeds within REFRESH_WAIT_TIMEOUT and
            // no refresh is still running, without sending their own refresh request.
            if (isRefreshing.compareAndSet(false, true)) {
                lock.close()

                try {
                    // chain.proceed hands the refresh request to the rest of the chain, not back
                    // into this interceptor, so it gets no Authorization header and cannot trigger
                    // another refresh.
                    val refreshTokenResponse: Response = retry(2) { chain.proceed(buildRefreshRequest(originalRefreshToken)) }
                    val responseBody = refreshTokenResponse.body

                    return refreshTokenResponse.use { when {
                        responseBody != null && refreshTokenResponse.isSuccessful -> setCredentials(responseBody)
                        // Only 401 and 403 wipe the stored credentials; any other failing code
                        // keeps them for a later attempt.
                        refreshTokenResponse.isUnauthorized -> { clearCredentials(HTTP_UNAUTHORIZED_CODE, "remote has revoked it"); false }
                        refreshTokenResponse.isForbidden -> { clearCredentials(HTTP_FORBIDDEN_CODE, "remote says it's invalid"); false }
                        else -> {
                            Log.w(TAG, "Unexpected token refresh response:")
                            Log.w(TAG, "- Code: ${refreshTokenResponse.code}")
                            // Reading the body here consumes it.
                            Log.w(TAG, "- Body: ${refreshTokenResponse.body?.string()}")
                            false
                        }
                    } }
                } catch (e: IOException) {
                    Log.e(TAG, "Token refresh failed!", e)
                } finally {
                    // Runs on every exit, including IOException and anything thrown by
                    // setCredentials, so waiters are released and a later refresh can start.
                    isRefreshing.set(false)
                    lock.open()
                }
            } else {
                // Block until outstanding refresh-token request finished
                return lock.block(REFRESH_WAIT_TIMEOUT) && !isRefreshing.get()
            }
            // Reached only after an IOException was caught; the stored credentials are left
            // untouched.
            return false
        }

        // Built locally with an empty body; no network call is made.
        private fun buildResponse(code: Int, requestBuilder: Request.Builder): Response {
            return Response.Builder()
                .request(requestBuilder.build())
                .protocol(Protocol.HTTP_1_1)
                .message("")
                .body(NoContentResponseBody())
                .code(code)
                .build()
        }

        /**
         * Builds a request to refresh the tokens.
         *
         * @param localRefreshToken stored locally refresh token.
         * @return token refresh request.
         */
        private fun buildRefreshRequest(localRefreshToken: String): Request {
            val buffer = Buffer()
            val jsonWriter = JsonWriter.of(buffer)
            reqMoshi.toJson(jsonWriter, RefreshTokenReq(refreshToken = localRefreshToken))

            val requestBodyToken = buffer.readByteString().toRequestBody(JSON_UTF8)

            return Request.Builder()
                .url("${baseUrl}v1/refresh")
                .header(HEADER_API_KEY, apiKey)
                .header(HEADER_USER_AGENT, userAgent)
                .method("POST", requestBodyToken)
                .build()
        }

        // A null expiry with a stored refresh token throws out of intercept. Example: expiry
        // 1_000_000, now 950_000 gives 50_000 < 60_000, so a refresh is needed; an already past
        // expiry is negative and also needs one.
        private fun refreshIsRequired(expiresInMs: Long?): Boolean = when (expiresInMs) {
            null -> throw IllegalStateException("Token should be provided with a valid non null expiryTime.")
            // is refresh required if less than a minute till token expiration
            else -> expiresInMs - currentTime() < TimeUnit.MINUTES.toMillis(1)
        }


        /**
         * the function will try to parse response body into [ResRefreshToken] and store this data
         * in the repository.
         *
         * @param responseBody Response body from the Token Refresh API call.
         * @return `true` if the credentials have been stored successfully, `false` otherwise.
         */
        private fun setCredentials(responseBody: ResponseBody): Boolean = resMoshi.fromJson(responseBody.source())?.let { resRefreshToken ->
            runBlocking {
                credentialRepository.setCredentials(
                    refreshToken = resRefreshToken.refreshToken,
                    accessToken = resRefreshToken.accessToken,
                    idToken = resRefreshToken.idToken,
                    tokenExpiryMs = currentTime() + TimeUnit.SECONDS.toMillis(resRefreshToken.expiresIn)
                )
            }

            true
        } ?: false

        /**
         * Removed stored data on failure to refresh token.
         * @param connectionResponseCode Response code from the Token Refresh API call.
         * @param errorMessage Error message from the Token Refresh API call.
         */
        private fun clearCredentials(connectionResponseCode: Int, errorMessage: String) {
            Log.d(TAG, "Token refresh failed (HTTP $connectionResponseCode Error): $errorMessage. Clearing credentials...")
            credentialRepository.clearCredentialsBlocking()
        }

        private fun CredentialRepository.getRefreshTokenBlocking(): String? {
            return runBlocking { getRefreshToken() }
        }

        private fun CredentialRepository.getAccessTokenBlocking(): String? {
            return runBlocking { getAccessToken() }
        }

        private fun CredentialRepository.getTokenExpiryMsBlocking(): Long? {
            return runBlocking { getTokenExpiryMs() }
        }

        private fun CredentialRepository.clearCredentialsBlocking() {
            runBlocking { clearCredentials() }
        }

        private val Response.isUnauthorized get() = HTTP_UNAUTHORIZED_CODE == code

        private fun Response.buffered(): Response =
            newBuilder().body(body?.let { it.contentType().let { type -> it.bytes().toResponseBody(type) } }).build()

        private val Response.isForbidden get() = HTTP_FORBIDDEN_CODE == code

        // Suffix match on the base url's host, e.g. with host "api.example.com",
        // "eu.api.example.com" also counts.
        private val HttpUrl.isCymetorHost: Boolean
            get() = host.toLowerCase(Locale.ENGLISH).let { it == cymetorHost || it.endsWith(".$cymetorHost") }


        companion object {
            // Ten seconds, in ms.
            private const val REFRESH_WAIT_TIMEOUT = 10_000L

            val JSON_UTF8 = "application/json; charset=utf-8".toMediaType()
            private val TAG = AuthInterceptor::class.java.simpleName

            const val HEADER_USER_AGENT = "User-Agent"
            const val HEADER_API_KEY = "X-Api-Key"
            const val HEADER_AUTHORIZATION = "Authorization"

            const val HTTP_CONFLICT = 409
            const val HTTP_TIMEOUT_CODE = 408
            const val HTTP_FORBIDDEN_CODE = 403
            const val HTTP_UNAUTHORIZED_CODE = 401
        }
    }
