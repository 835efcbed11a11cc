/*
 * Checked exception carrying only a message, reporting that Bluetooth is turned off.
 */
package com.cymetor.corentiumio.exceptions;

public class BluetoothDisabledException extends Exception {
    public BluetoothDisabledException(String msg) {
        super(msg);
    }
}
