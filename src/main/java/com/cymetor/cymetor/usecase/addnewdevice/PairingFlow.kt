package com.cymetor.cymetor.usecase.addnewdevice

/**
 * Settings of the pairing flow.
 */
object PairingFlow {
    /**
     * Whether the location screen starts from the phone's own position or from the user's search.
     */
    enum class SetLocationMode {
        AUTOMATIC,
        MANUAL
    }
}
