/*
 * Unchecked subclass of BLEIOException with no state of its own; each constructor hands its
 * message and cause straight to the parent.
 */
package com.cymetor.deviceio.bleio.exceptions;

public class BLEIOBluetoothEnableTimeoutException extends BLEIOException {
    public BLEIOBluetoothEnableTimeoutException() {
    }

    public BLEIOBluetoothEnableTimeoutException(String message) {
        super(message);
    }

    public BLEIOBluetoothEnableTimeoutException(String message, Throwable cause) {
        super(message, cause);
    }

    public BLEIOBluetoothEnableTimeoutException(Throwable cause) {
        super(cause);
    }
}
