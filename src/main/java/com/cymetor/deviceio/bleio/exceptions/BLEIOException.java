/*
 * Root of the BLEIO exception types; it extends RuntimeException, so it and its subclasses need no
 * throws clause, and each constructor forwards to RuntimeException.
 */
package com.cymetor.deviceio.bleio.exceptions;

public class BLEIOException extends RuntimeException {
    public BLEIOException() {
    }

    public BLEIOException(String message) {
        super(message);
    }

    public BLEIOException(String message, Throwable cause) {
        super(message, cause);
    }

    public BLEIOException(Throwable cause) {
        super(cause);
    }
}
