/*
 * Supplies the Bluetooth-disabled message and its enable action label, both read once from string
 * resources when the object is built.
 */
package com.cymetor.uicomponents.view.widget.inappnotificationpager

import android.content.Context
import com.cymetor.uicomponents.R

class BtNotificationText(val context: Context): NotificationText() {

    override val infoText: String = context.resources.getString(R.string.bluetooth_is_disabled)
    override val actionText: String = context.resources.getString(R.string.bluetooth_enable)

}
