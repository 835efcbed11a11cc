/*
 * Hosts a view pager of notification pages inside an inflated layout and owns the adapter that
 * feeds it. Notifications added here are linked to that adapter. When its list changes, the
 * adapter detaches itself and reattaches through setViewPagerAdapter.
 */
package com.cymetor.uicomponents.view.widget.inappnotificationpager

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import com.cymetor.uicomponents.R

open class NotificationContainerView : RelativeLayout {
    private lateinit var notificationViewPager: ViewPager
    private lateinit var pagerAdapter: NotificationPagerAdapter

    constructor(context: Context) : super(context) {
        inflateLayout(context)
        // Inflation must run first, because init assigns the adapter to the pager found during
        // inflation.
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateLayout(context)
        init(context)
    }

    private fun init(context: Context) {
        pagerAdapter = NotificationPagerAdapter(context, this)
        notificationViewPager.adapter = pagerAdapter
    }

    private fun inflateLayout(context: Context) {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = layoutInflater.inflate(R.layout.in_app_notification_container_view, this)
        notificationViewPager = view.findViewById(R.id.notification_view_pager)
    }

    fun addNotification(notificationType: NotificationType) {
        // Set before adding, so the notification can later remove itself through this adapter.
        notificationType.adapter = pagerAdapter
        pagerAdapter.addNewNotificationOfType(notificationType)
    }

    open fun setViewPagerAdapter(adapter: NotificationPagerAdapter?) {
        notificationViewPager.adapter = adapter
    }
}
