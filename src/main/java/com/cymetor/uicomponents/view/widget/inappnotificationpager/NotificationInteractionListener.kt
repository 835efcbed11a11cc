package com.cymetor.uicomponents.view.widget.inappnotificationpager

/**
 * Called when the user taps a notification's action.
 */
interface NotificationInteractionListener {
    fun invokeNotificationAction()
}
