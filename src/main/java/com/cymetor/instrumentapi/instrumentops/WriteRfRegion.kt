/*
 * Writes the given RF region to the instrument and passes the protocol's Try<Region> result to the
 * callback; a BLE failure reaches the same callback as a Failure.
 */
package com.cymetor.instrumentapi.instrumentops

import android.content.Context
import com.cymetor.core.entities.Region
import com.cymetor.instrumentapi.BleException
import com.cymetor.instrumentapi.instrument.Instrument
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Try

class WriteRfRegion(context: Context, serial:String, private val rfRegion : Region, private val fn: (Try<Region>) -> Unit) :
        InstrumentCommand(context,serial, true) {

    override fun runCommand(instrument: Instrument) {
            // A null protocol throws IllegalArgumentException before any write.
            fn(requireNotNull(instrument.commProtocol).writeRfRegion(rfRegion))
    }

    override fun runAsFailure(cause: BleException) {
        fn(Failure(cause))
    }
}
