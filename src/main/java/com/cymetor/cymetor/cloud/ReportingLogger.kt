/*
 * Builds a failure report from a request and its response and passes it to Reporting.log wrapped
 * in an IOException. Requests to listed account endpoints are reduced to method and URL.
 */
package com.cymetor.cymetor.cloud

import android.os.Bundle
import com.cymetor.reporting.Reporting
import java.io.IOException
import okhttp3.Request
import okhttp3.Response

class ReportingLogger : OkHttpActivityLogger {
    override fun log(request: Request, response: Response) {
        val strippedPath = request.url.encodedPath
        // Matches by prefix, so both "/v1/login" and "/v1/login/x" count as prohibited.
        val afterPathPrefix = ReportFailuresInterceptor.PROHIBITED_ENDPOINTS.any { strippedPath.startsWith("/$it") }
        val filteredRequest = if (afterPathPrefix) {
            "Request{method=${request.method}, url=${request.url}}"
        } else {
            request.toString()
        }
        val contents = Bundle().apply {
            putString(ReportFailuresInterceptor.REQUEST_KEY, filteredRequest)
            putString(ReportFailuresInterceptor.RESPONSE_KEY, response.toString())
        }
        Reporting.log(IOException(contents.toString()))
    }
}
