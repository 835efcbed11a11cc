/*
 * OkHttp interceptor that returns every response unchanged and hands failed request/response pairs
 * to an OkHttpActivityLogger. Its companion also holds the endpoint list and bundle keys that
 * ReportingLogger uses to build the report.
 */
package com.cymetor.cymetor.cloud

import okhttp3.Interceptor
import okhttp3.Response

class ReportFailuresInterceptor(
    private val logger: OkHttpActivityLogger
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)

        // Non-2xx responses are logged unless their code is allowed, so 404 or 500 is logged while
        // 304 and 201 are not.
        val shouldLog = !response.isSuccessful && !ALLOWED_HTTP_CODES.contains(response.code)

        if (shouldLog) {
            logger.log(request, response)
        }

        return response
    }

    companion object {
        internal val PROHIBITED_ENDPOINTS = setOf(
            "v1/register",
            "v1/login",
            "v1/confirm",
            "v1/confirm-forgot-password",
            "v1/resend-registration-confirmation",
            "v1/forgot-password",
            "v1/logout",
            "v1/me"
        )
        internal val ALLOWED_HTTP_CODES = listOf(304)
        const val REQUEST_KEY = "CYMETOR_API_REQUEST"
        const val RESPONSE_KEY = "CYMETOR_API_RESPONSE"
    }
}
