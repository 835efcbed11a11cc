/*
 * Builds firmware update texts. The info line is formatted on every read, so it reflects a serial
 * number set after construction.
 */
package com.cymetor.uicomponents.view.widget.inappnotificationpager

import android.content.Context
import com.cymetor.uicomponents.R

class FwUpdateNotificationText(val context: Context) : NotificationText() {

    override val infoText: String
        get() = context.getString(R.string.firmware_update_an_update_available, serialNumber)


    override val actionText: String = context.getString(R.string.firmware_update)


}
