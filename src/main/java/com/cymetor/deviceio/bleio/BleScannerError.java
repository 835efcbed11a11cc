/*
 * Turns an int scan failure code into a category and a readable message, set once in the
 * constructor and afterwards only read through getters.
 */
package com.cymetor.deviceio.bleio;

public class BleScannerError {
    private ErrorType errorType;
    private String errorMessage;

    /**
     * Codes 1 to 4 each get their own category; code 3, for example, yields
     * SCAN_FAILED_INTERNAL_ERROR with the message "Error code: 3, internal error."
     */
    public BleScannerError(int errorCode) {
        switch (errorCode) {
            case 1:
                errorType = ErrorType.SCAN_FAILED_ALREADY_STARTED;
                errorMessage = "Error code: " + errorCode + ", scan already started.";
                break;
            case 2:
                errorType = ErrorType.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED;
                errorMessage = "Error code: " + errorCode + ", app cannot be registered.";
                break;
            case 3:
                errorType = ErrorType.SCAN_FAILED_INTERNAL_ERROR;
                errorMessage = "Error code: " + errorCode + ", internal error.";
                break;
            case 4:
                errorType = ErrorType.SCAN_FAILED_FEATURE_UNSUPPORTED;
                errorMessage = "Error code: " + errorCode + ", power optimized scan feature is not supported.";
                break;
            // Every other code, including 0 and negatives, lands here, and the raw number is still
            // kept in the message.
            default:
                errorType = ErrorType.SCAN_FAILED_UNKNOWN_ERROR;
                errorMessage = "Error code: " + errorCode + ", unknown error.";
        }
    }

    public ErrorType getErrorType() { return errorType; }

    public String getErrorMessage() { return errorMessage; }

    /**
     * Declaration order does not follow the codes (FEATURE_UNSUPPORTED, code 4, comes third), so
     * ordinal() cannot be used to recover the code.
     */
    public enum ErrorType {
        SCAN_FAILED_ALREADY_STARTED,
        SCAN_FAILED_APPLICATION_REGISTRATION_FAILED,
        SCAN_FAILED_FEATURE_UNSUPPORTED,
        SCAN_FAILED_INTERNAL_ERROR,
        SCAN_FAILED_UNKNOWN_ERROR
    }
}
