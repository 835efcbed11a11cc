package com.cymetor.cymetor.usecase.addnewdevice.pairing2

import com.cymetor.cymetor.usecase.addnewdevice.InstrumentType
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

class PairingInfoBuilder {
    /**
     * Optional fields: lat, lng and countryCode may stay null and get defaults in PairingInfo.
     */
    var countryCode: String? = null
    var locationSetByUser = false
    var lat: Float? = null
    var lng: Float? = null
    /**
     * Required fields: if any lateinit property is left unassigned, build() fails.
     */
    lateinit var room: String
    lateinit var instrumentType: InstrumentType
    lateinit var macAddress: String
    lateinit var serialNumber: String
    var location: String? = null

    /**
     * Builds the [PairingInfo]. If a required property has not been set,
     * a [Failure] is returned instead.
     */
    internal fun build(): Try<PairingInfo> = try {
        Success(PairingInfo(this))
    } catch (e: Exception) {
        e.printStackTrace()
        Failure(e)
    }
}
