package com.cymetor.cymetor.usecase.manageinstrument

import com.cymetor.cymetor.models.device.ConnectedUserDevice
import com.cymetor.cymetor.models.device.RadonAlarmSwitchable

/** Returns true when the device supports toggling the radon alarm. */
internal object RadonAlarmSwitchableCheck :
    (ConnectedUserDevice) -> Boolean {

    override fun invoke(device: ConnectedUserDevice): Boolean {
        // Support comes only from implementing RadonAlarmSwitchable; no other device property is
        // checked.
        return device is RadonAlarmSwitchable
    }

}
