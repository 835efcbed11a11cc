/*
 * Adds no fields or logic to BLEIOException; its four constructors forward message and cause
 * unchanged, so a catch of BLEIOException also catches it.
 */
package com.cymetor.deviceio.bleio.exceptions;

public class BLEIOBluetoothScanFailedException extends BLEIOException {
    public BLEIOBluetoothScanFailedException() {
    }

    public BLEIOBluetoothScanFailedException(String message) {
        super(message);
    }

    public BLEIOBluetoothScanFailedException(String message, Throwable cause) {
        super(message, cause);
    }

    public BLEIOBluetoothScanFailedException(Throwable cause) {
        super(cause);
    }
}
