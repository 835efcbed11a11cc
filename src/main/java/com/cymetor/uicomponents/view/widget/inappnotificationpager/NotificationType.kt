/*
 * Base for pager notifications. The adapter must be set, as addNotification does, before a
 * subclass uses it to remove itself.
 */
package com.cymetor.uicomponents.view.widget.inappnotificationpager

abstract class NotificationType {

    internal lateinit var adapter: NotificationPagerAdapter

    internal abstract val type: NotificationTypeType
        get

    internal abstract val infoText: String
        get

    internal abstract val actionText: String
        get

    internal abstract val serialNumber: String
        get

    internal abstract fun execute()
}
