/*
 * Supplies the location-disabled message and its enable action label, read once from string
 * resources at construction.
 */
package com.cymetor.uicomponents.view.widget.inappnotificationpager

import android.content.Context
import com.cymetor.uicomponents.R

class LocationNotificationText(val context: Context): NotificationText() {

    override val infoText: String = context.getString(R.string.location_disabled)
    override val actionText: String = context.getString(R.string.enable_location)

}
