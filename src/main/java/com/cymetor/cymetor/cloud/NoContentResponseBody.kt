/*
 * Supplies an empty OkHttp response body labeled with AuthInterceptor's JSON type.
 */
package com.cymetor.cymetor.cloud

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource

internal class NoContentResponseBody : ResponseBody() {
    override fun contentType(): MediaType? {
        return AuthInterceptor.JSON_UTF8
    }

    override fun contentLength(): Long {
        return 0L
    }

    /**
     * Each call returns a new empty buffer.
     */
    override fun source(): BufferedSource = Buffer()
}
