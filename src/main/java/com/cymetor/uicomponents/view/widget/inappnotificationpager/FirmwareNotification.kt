/*
 * Represents a firmware update notice for one device serial. The serial is pushed into the text
 * object so the info line can include it. Running the action first removes the notice from the
 * pager, then launches the given intents as a back stack.
 */
package com.cymetor.uicomponents.view.widget.inappnotificationpager

import android.app.Activity
import android.content.Intent
import androidx.core.app.TaskStackBuilder

class FirmwareNotification(private val parentActivity: Activity,
                           private val intents: ArrayList<Intent>,
                           private val serial: String,
                           private val text: NotificationText) : NotificationType() {

    init {
        text.serialNumber = serial
    }

    override val actionText: String get() = text.actionText
    override val serialNumber: String get() = serial
    override val type: NotificationTypeType get() = NotificationTypeType.FWUpdate
    override val infoText: String get() = text.infoText

    override fun execute() {
        adapter.removeNotificationOfType(this)
        val stackBuilder = createBackStack(intents)
        stackBuilder.startActivities()
    }

    private fun createBackStack(intents: ArrayList<Intent>): TaskStackBuilder {
        // Create the stack builder and add the intents
        val stackBuilder = TaskStackBuilder.create(parentActivity)
        // The parent chain comes from the first intent's component, so the list must hold at least
        // one intent.
        stackBuilder.addParentStack(intents[0].component)
        for (intent in intents) {
            stackBuilder.addNextIntent(intent)
        }
        return stackBuilder
    }
}
