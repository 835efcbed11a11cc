/*
 * Reads the instrument's RF region through its communication protocol and passes the resulting
 * Try<Region> to the callback; a BLE failure reaches the same callback as a Failure.
 */
package com.cymetor.instrumentapi.instrumentops

import android.content.Context
import com.cymetor.core.entities.Region
import com.cymetor.instrumentapi.BleException
import com.cymetor.instrumentapi.instrument.Instrument
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Try

class ReadRfRegion(context: Context, serialNumber: String, private val fn: (Try<Region>) -> Unit) : InstrumentCommand(context, serialNumber, true) {

    override fun runCommand(instrument: Instrument) {
        // A null protocol throws IllegalArgumentException here, before any read.
        requireNotNull(instrument.commProtocol).readRfRegion().let {
            fn(it)
        }
    }

    override fun runAsFailure(cause: BleException) {
        fn(Failure(cause))
    }

}
