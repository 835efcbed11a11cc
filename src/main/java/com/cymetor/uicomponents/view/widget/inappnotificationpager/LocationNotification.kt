package com.cymetor.uicomponents.view.widget.inappnotificationpager

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager

class LocationNotification(private val activity: Activity,
                           private val text: NotificationText,
                           private val interactionListener: NotificationInteractionListener
) : NotificationType() {

    // Removes this notification when the location provider state changes
    private val gpsSwitchStateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Any providers-changed broadcast removes the notification, whether location was
            // switched on or off.
            if (intent.action?.matches(Regex(LocationManager.PROVIDERS_CHANGED_ACTION)) == true) {
                registration.release()
                adapter.removeNotificationOfType(this@LocationNotification)
            }
        }
    }

    // Registered on the activity at construction. It is unregistered when the broadcast arrives,
    // when the action runs, or when the activity is destroyed.
    private val registration = ReceiverUntilDestroyed(activity, gpsSwitchStateReceiver,
        IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION))

    override val actionText: String get() = text.actionText
    override val type: NotificationTypeType get() = NotificationTypeType.Location
    override val infoText: String get() = text.infoText
    override val serialNumber: String get() = ""

    override fun execute() {
        // The listener runs before removal. removeNotificationOfType needs adapter to have been
        // set.
        interactionListener.invokeNotificationAction()
        adapter.removeNotificationOfType(this)
        registration.release()
    }

}
