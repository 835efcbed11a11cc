package com.cymetor.cymetor.usecase.manageinstrument

import com.cymetor.cymetor.models.device.LightRingSwitchable

/** Sets the light ring enabled state on the device. */
internal suspend fun applyLightRingEnabled(
    switchable: LightRingSwitchable,
    isEnabled: Boolean,
) {
    // Any exception from the device call propagates unchanged to the caller.
    switchable.setLightRingEnabled(isEnabled)
}
