package com.cymetor.deviceio.bleio;

/**
 * Told when the connection to an instrument is lost.
 */
public interface OnDisconnectListener {
    void disconnected();
}
