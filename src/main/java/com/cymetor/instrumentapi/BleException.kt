package com.cymetor.instrumentapi

/**
 * An error of the Bluetooth instrument layer: code tells the kind of failure, reason what
 * happened and actionMsg, when present, what the user can do about it.
 */
class BleException(errorCode: Int, errorMsg: String, val actionMsg: String? = null) : Exception(errorMsg) {
    val code: Int = errorCode
    val reason: String = errorMsg

    constructor(errorCode: Int, cause: Throwable, actionMsg: String? = null) :
            this(errorCode, cause.message ?: cause.javaClass.simpleName, actionMsg) {
        initCause(cause)
    }

    override val message: String
        get() = "BleException($code): $reason" + (actionMsg?.let { " ($it)" } ?: "")
}
