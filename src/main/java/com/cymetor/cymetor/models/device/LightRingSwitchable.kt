package com.cymetor.cymetor.models.device

/**
 * A device whose light ring can be switched on and off.
 */
interface LightRingSwitchable {
    suspend fun lightRingEnabled(): Boolean
    suspend fun setLightRingEnabled(isEnabled: Boolean)
}
