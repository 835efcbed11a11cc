/*
 * Hub model of UserDevice: it fixes both model names, is not linkable, and refuses construction
 * from data whose type index is not HUB.
 */
package com.cymetor.cymetor.models.device

import com.cymetor.cymetor.models.data.UserDeviceData
import com.cymetor.cymetor.models.data.UserDeviceType

class HubUserDeviceImpl(userDeviceData: UserDeviceData) : UserDevice(userDeviceData),
    HubUserDevice {

    override var isLinkable = false
        protected set

    override val modelName = "Hub"
    override val shortModelName = "Hub"

    init {
        if (UserDeviceType.fromIndex(userDeviceData.type) != UserDeviceType.HUB
        ) error("Invalid instrument")
    }
}
