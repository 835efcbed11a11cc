/*
 * Pairs an instrument type with a serial number, both overridable.
 */
package com.cymetor.core.entities.instrument

open class SimpleInstrument(
    open val type: Instrument.Type,
    open val serialNumber: String
)
