package com.cymetor.cymetor.usecase.manageinstrument

import com.cymetor.cymetor.models.device.RadonAlarmSwitchable

/** Toggles the radon alarm for supported devices. */
internal suspend fun applyRadonAlarmEnabled(
    device: RadonAlarmSwitchable,
    isEnabled: Boolean,
) {
    // Any exception from the device call propagates unchanged to the caller.
    device.setRadonAlarm(isEnabled)
}
