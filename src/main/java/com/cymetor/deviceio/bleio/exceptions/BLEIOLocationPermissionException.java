/*
 * A BLEIOException subclass that only forwards message and cause to its parent, so code that
 * catches the base type catches this one too.
 */
package com.cymetor.deviceio.bleio.exceptions;

public class BLEIOLocationPermissionException extends BLEIOException {
    public BLEIOLocationPermissionException() {
    }

    public BLEIOLocationPermissionException(String message) {
        super(message);
    }

    public BLEIOLocationPermissionException(String message, Throwable cause) {
        super(message, cause);
    }

    public BLEIOLocationPermissionException(Throwable cause) {
        super(cause);
    }
}
