/*
 * A scan failure carrying a Type and message. code is the Type's ordinal, for example 1 for
 * SCAN_FAILED_ALREADY_STARTED, so reordering or inserting constants shifts later codes.
 */
package com.cymetor.instrumentapi.scanner

class ScannerException(val type: Type, override val message: String) : Exception(message) {
    enum class Type {
        SCAN_FAILED_UNKNOWN_ERROR,
        SCAN_FAILED_ALREADY_STARTED,
        SCAN_FAILED_APPLICATION_REGISTRATION_FAILED,
        SCAN_FAILED_INTERNAL_ERROR,
        SCAN_FAILED_FEATURE_UNSUPPORTED,
        SCAN_FAILED_NEEDS_PERMISSION,
        SCAN_FAILED_BLUETOOTH_IS_OFF,
        SCAN_FAILED_BLUETOOTH_NOT_SUPPORTED,
        SCAN_FAILED_COULD_NOT_START
    }

    val code: Int

    init {
        code = type.ordinal
    }
}
