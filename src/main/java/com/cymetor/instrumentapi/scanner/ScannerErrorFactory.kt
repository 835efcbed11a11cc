/*
 * Turns scan failures into ScannerException values with a fixed message for each kind. One
 * overload maps Android ScanCallback error codes and the other maps a ScannerException.Type. Kinds
 * reachable from both overloads go through the same private builders, so they get identical type
 * and message either way.
 */
package com.cymetor.instrumentapi.scanner

import android.bluetooth.le.ScanCallback

class ScannerErrorFactory {

    /**
     * Any value other than the four listed ScanCallback constants becomes
     * SCAN_FAILED_UNKNOWN_ERROR, and the original code number is not kept.
     */
    fun getScannerError(scanCallbackError: Int) : ScannerException {
        return when(scanCallbackError) {
            ScanCallback.SCAN_FAILED_ALREADY_STARTED -> { scanAlreadyStarted() }
            ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED -> { appRegistrationFailed() }
            ScanCallback.SCAN_FAILED_FEATURE_UNSUPPORTED -> { featureUnsupported() }
            ScanCallback.SCAN_FAILED_INTERNAL_ERROR -> { internalError() }
            else -> { unknownError() }
        }
    }

    /**
     * Types without their own branch, such as SCAN_FAILED_COULD_NOT_START, reach the else branch
     * and come back as SCAN_FAILED_UNKNOWN_ERROR instead of the requested type.
     */
    fun getScannerError(type: ScannerException.Type) : ScannerException {
        return when(type) {
            ScannerException.Type.SCAN_FAILED_NEEDS_PERMISSION -> { needsPermission(type) }
            ScannerException.Type.SCAN_FAILED_BLUETOOTH_NOT_SUPPORTED -> { bluetoothNotSupported(type) }
            ScannerException.Type.SCAN_FAILED_BLUETOOTH_IS_OFF ->  { ScannerException(type, "Bluetooth is off.") }
            ScannerException.Type.SCAN_FAILED_ALREADY_STARTED -> { scanAlreadyStarted() }
            ScannerException.Type.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED -> { appRegistrationFailed() }
            ScannerException.Type.SCAN_FAILED_FEATURE_UNSUPPORTED -> { featureUnsupported() }
            ScannerException.Type.SCAN_FAILED_INTERNAL_ERROR -> { internalError() }
            else -> { unknownError() }
        }
    }

    /**
     * Takes the type as a parameter, whereas builders for kinds reachable from ScanCallback codes
     * hard-code their Type.
     */
    private fun needsPermission(type: ScannerException.Type) =
            ScannerException(type, "Location permission is required for this version of Android.")


    private fun bluetoothNotSupported(type: ScannerException.Type) =
            ScannerException(type, "Bluetooth is not supported by this Android device.")

    private fun scanAlreadyStarted() =
            ScannerException(ScannerException.Type.SCAN_FAILED_ALREADY_STARTED,
                    "A BLE scan with the same settings is already started by the app.")

    private fun appRegistrationFailed() =
            ScannerException(ScannerException.Type.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED,
                    "Failed to start scan as app cannot be registered.")

    private fun featureUnsupported() =
            ScannerException(ScannerException.Type.SCAN_FAILED_FEATURE_UNSUPPORTED,
                    "Failed to start power optimized scan as this feature is not supported.")

    private fun internalError() =
            ScannerException(ScannerException.Type.SCAN_FAILED_INTERNAL_ERROR,
                    "Failed to start scan due to an internal error")

    private fun unknownError() =
            ScannerException(ScannerException.Type.SCAN_FAILED_UNKNOWN_ERROR,
                    "Failed to start scan due to an unknown reason.")
}
