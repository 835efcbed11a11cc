package com.cymetor.cymetor.usecase.manageinstrument

import com.cymetor.cymetor.models.device.ConnectedUserDevice
import com.cymetor.cymetor.models.device.LightRingSwitchable

/** Returns true when the device supports toggling the light ring. */
internal object LightRingSwitchableCheck :
    (ConnectedUserDevice) -> Boolean {

    override fun invoke(device: ConnectedUserDevice): Boolean {
        // Support is decided by the device's type, not by any runtime setting.
        return device is LightRingSwitchable
    }
}
