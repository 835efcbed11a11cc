package com.cymetor.cymetor.cloud

import okhttp3.Request
import okhttp3.Response

/**
 * Told of each request whose response ReportFailuresInterceptor counts as a failure.
 */
interface OkHttpActivityLogger {
    fun log(request: Request, response: Response)
}
