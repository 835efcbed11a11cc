package com.cymetor.cymetor.models.data

import com.cymetor.cymetor.models.device.UserDeviceRelayType
import io.realm.RealmObject

/**
 * A RealmObject representing the temporary configurations that can be applied to a user device.
 * Setting the relay device also records the time of the change.
 */
open class UserDeviceConfiguration : RealmObject() {

    // ------------------------------------------------------------------------------------------
    //
    // PROPERTIES
    //
    // ------------------------------------------------------------------------------------------
    var relayDevice: String? = null
        /**
         * Every assignment stamps relayDeviceTime with the current wall-clock millis, including
         * assignments that clear the value to null. Only code inside the module can assign it.
         */
        internal set(value) {
            field = value
            relayDeviceTime = System.currentTimeMillis()
        }
    /**
     * Stays 0 until relayDevice is first assigned through the setter.
     */
    var relayDeviceTime: Long = 0

    // ------------------------------------------------------------------------------------------
    //
    // FUNCTIONS
    //
    // ------------------------------------------------------------------------------------------
    companion object {

        // -- Metadata

        internal const val OBJECT_NAME = "UserDeviceConfiguration"

        // -- Initialisation

        /**
         * Utility function for augmenting an instance with the given, if set, configuration and
         * return the instance.
         *
         * @param [relayDevice] The configuration to apply to the instance. Default is to maintain
         * the original value.
         * @return The augmented instance.
         */
        fun augment(
            instance: UserDeviceConfiguration,
            relayDevice: UserDeviceRelayType? = UserDeviceRelayType.UNCHANGED
        ): UserDeviceConfiguration {
            // A null argument clears the relay and updates its time. UNCHANGED touches neither the
            // value nor the time. Any other type stores its type string and records the time.
            when (relayDevice) {
                null -> {
                    instance.relayDevice = null
                }
                UserDeviceRelayType.UNCHANGED -> {
                    // Keep the current value
                }
                else -> {
                    instance.relayDevice = relayDevice.type
                }
            }
            // The same instance is returned, changed in place rather than copied, so calls can be
            // chained.
            return instance
        }
    }
}
