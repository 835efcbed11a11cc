package com.cymetor.cymetor.models.device

/**
 * A device whose radon alarm can be switched on and off.
 */
interface RadonAlarmSwitchable {
    suspend fun radonAlarmEnabled(): Boolean
    suspend fun setRadonAlarm(isEnabled: Boolean)
}
