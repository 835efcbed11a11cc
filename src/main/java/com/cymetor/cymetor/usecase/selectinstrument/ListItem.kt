package com.cymetor.cymetor.usecase.selectinstrument

import com.cymetor.cymetor.models.device.ConnectedUserDevice
import com.cymetor.cymetor.models.device.Quality
import com.cymetor.cymetor.models.device.UserDevice
import com.cymetor.cymetor.widget.circleview.CircleViewResources

/**
 * A row of the device list; type is its view type: 0 a device, 1 a location header, 2 hubs.
 */
sealed class ListItem(val type: Int)

class DeviceItem(val userDevice: ConnectedUserDevice) : ListItem(0) {
    /**
     * The ring level of the device's latest reading, as its overall air quality.
     */
    val colorCircleValue: CircleViewResources.Level
        get() = userDevice.latestDataPoint.value
            ?.let { userDevice.assessor.overallPhysicalAssessment(it).quality.toColorCircleValue() }
            ?: CircleViewResources.Level.NO_VALUE
}

class LocationItem(val location: String) : ListItem(1)

class HubDeviceItem(val userDevices: List<UserDevice>) : ListItem(2)

/**
 * Good air is a low ring level and poor air a high one.
 */
fun Quality.toColorCircleValue(): CircleViewResources.Level = when (this) {
    Quality.GOOD -> CircleViewResources.Level.LOW
    Quality.AVERAGE -> CircleViewResources.Level.MEDIUM
    Quality.POOR -> CircleViewResources.Level.HIGH
    Quality.UNKNOWN -> CircleViewResources.Level.NO_VALUE
}
