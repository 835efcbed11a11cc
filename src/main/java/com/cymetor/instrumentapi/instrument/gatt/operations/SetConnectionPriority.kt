/*
 * Wraps a single connection priority request as a Try. A false return from the client becomes an
 * IOException Failure that carries the requested value.
 */
package com.cymetor.instrumentapi.instrument.gatt.operations

import com.cymetor.instrumentapi.instrument.gatt.GattClient
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

import java.io.IOException

internal class SetConnectionPriority(val gattClient: GattClient) {
    fun setPri(connectionPriority: Int): Try<Unit> = try {
        if (gattClient.requestConnectionPriority(connectionPriority)) {
            Success(Unit)
        } else {
            Failure(IOException("Failed to request connection priority: $connectionPriority"))
        }
    } catch (e: IllegalArgumentException) {
        Failure(e)
    }
}
