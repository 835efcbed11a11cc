/*
 * Look up a device's names by serial; the first device with an equal serial wins, and no match
 * gives null or the fallback.
 */
package com.cymetor.cymetor.wizard.device

import com.cymetor.cymetor.models.LocationName
import com.cymetor.cymetor.models.device.UserDevice

fun List<UserDevice>.deviceNameOf(serial: String): String? {
    return firstOrNull { it.serial == serial }?.deviceName
}

fun List<UserDevice>.deviceNameOf(serial: String, fallback: String): String {
    return firstOrNull { it.serial == serial }?.deviceName ?: fallback
}

fun List<UserDevice>.locationNameOf(serial: String): LocationName? {
    return firstOrNull { it.serial == serial }?.run {
        LocationName.from(locationId, locationName, true)
    }
}
