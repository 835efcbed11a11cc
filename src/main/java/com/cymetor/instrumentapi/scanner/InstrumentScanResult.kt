/*
 * Carries one discovered instrument to scan clients; two results are equal when serial number,
 * type and MAC address match.
 */
package com.cymetor.instrumentapi.scanner

import com.cymetor.core.entities.instrument.InstrumentType

/**
 * Result which a scanner client will receive when an instrument is discovered.
 */
class InstrumentScanResult(
        val serialNumber: String,
        val type: InstrumentType,
        val macAddress: String,
        val ethernetMacAddress: String?,
        val rssi: Int,
        val isHubConnected: Boolean
) {
    override fun equals(other: Any?): Boolean {
        // RSSI, Ethernet MAC and hub state are ignored, so readings of one instrument with a
        // changed signal compare equal.
        return run {
            if (other !is InstrumentScanResult) {
                return@run false
            }
            other.serialNumber == serialNumber &&
                    other.type == type &&
                    other.macAddress == macAddress
        }
    }

    override fun hashCode(): Int {
        // Hashes only serial number and type, a subset of what equals compares, so equal results
        // share a hash.
        var result = serialNumber.hashCode()
        result = 31 * result + type.hashCode()
        return result
    }
}
