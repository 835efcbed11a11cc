package com.cymetor.cymetor.usecase.addnewdevice

/**
 * One suggestion of the location search: its two address lines, the full address and the place
 * it stands for.
 */
class LocationPrediction {
    @JvmField var addressLine1: String? = null
    @JvmField var addressLine2: String? = null
    @JvmField var addressFull: String? = null
    @JvmField var placeId: String = ""
}
