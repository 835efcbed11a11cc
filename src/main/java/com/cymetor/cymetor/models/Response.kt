package com.cymetor.cymetor.models

/**
 * A Result of either an object of type T or a AppError
 */
class Response<out T> private constructor(val data: T?, val appError: AppError?) {

    companion object {
        val SUCCESS_RETURN_TRUE = success(true)
        val SUCCESS = success(Unit)

        /**
         * Only these factories build a Response: success leaves appError null and fail leaves data
         * null.
         */
        fun <T> success(data: T): Response<T> {
            return Response(data, null)
        }

        fun <T> fail(appError: AppError): Response<T> {
            return Response(null, appError)
        }
    }
}
