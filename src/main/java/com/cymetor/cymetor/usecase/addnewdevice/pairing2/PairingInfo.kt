/*
 * Holds the pairing values copied from a PairingInfoBuilder. A missing latitude or longitude falls
 * back to the ValueDefines defaults, and a missing country code falls back to an empty string.
 */
package com.cymetor.cymetor.usecase.addnewdevice.pairing2

import com.cymetor.core.util.ValueDefines

class PairingInfo(pairingInfoBuilder: PairingInfoBuilder) {
    /**
     * Reading the builder's lateinit room here, and its instrument type, MAC address and serial
     * below, throws if any of them is unset. That exception is what build() turns into a Failure.
     */
    val room = pairingInfoBuilder.room
    val location = pairingInfoBuilder.location
    val lat = pairingInfoBuilder.lat ?: ValueDefines.DEFAULT_LATITUDE
    val lng = pairingInfoBuilder.lng ?: ValueDefines.DEFAULT_LONGITUDE
    val countryCode = pairingInfoBuilder.countryCode ?: ""
    val locationSetByUser = pairingInfoBuilder.locationSetByUser

    val instrumentType = pairingInfoBuilder.instrumentType
    val macAddress = pairingInfoBuilder.macAddress
    val serialNumber = pairingInfoBuilder.serialNumber

}
