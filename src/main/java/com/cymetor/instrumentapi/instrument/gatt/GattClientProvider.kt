package com.cymetor.instrumentapi.instrument.gatt

/**
 * Provides instances of [GattClient] for specific [Instrument]s.
 */
object GattClientProvider {

    /**
     * Provides an instance of [GattClient] for a specific [Instrument], identified by its serial
     * number.
     *
     * The returned client logs its calls and events.
     */
    fun getGattClient(serialNumber: String): GattClient =
        LoggingGattClient(serialNumber)

    /**
     * Provides an instance of [GattClient] for a specific [Instrument], identified by the numerical
     * value of its serial number.
     */
    fun getGattClient(serialNumber: Long): GattClient =
        getGattClient(serialNumber.toString())
}
