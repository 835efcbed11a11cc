/*
 * Wraps a LocationName as a selectable wizard item, keeping its identifier, name and existence
 * flag.
 */
package com.cymetor.cymetor.wizard.device.page

import com.cymetor.cymetor.models.LocationName
import com.cymetor.cymetor.wizard.device.DefinedItem

internal class LocationItem(location: LocationName) : DefinedItem(
    location.identifier,
    location.name,
    location.isExisting
)
