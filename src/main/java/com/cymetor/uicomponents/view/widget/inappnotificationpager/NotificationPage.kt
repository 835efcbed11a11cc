/*
 * One pager page that shows a notification's info text and action label; tapping the label runs
 * that notification's action.
 */
package com.cymetor.uicomponents.view.widget.inappnotificationpager

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.cymetor.uicomponents.R

class NotificationPage(context: Context): LinearLayout(context) {

    private lateinit var infoText: TextView
    private lateinit var actionText: TextView

    init {
        inflateLayout(context)
    }

    private fun inflateLayout(context: Context) {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = layoutInflater.inflate(R.layout.in_app_notification_page, this)
        infoText = view.findViewById(R.id.info_text)
        actionText = view.findViewById(R.id.action_text)
    }

    internal fun setType(type: NotificationType) {
        infoText.text = type.infoText
        actionText.text = type.actionText
        // The listener captures the given notification, so the page acts for it until setType is
        // called again and replaces the listener.
        actionText.setOnClickListener(){type.execute()}
    }
}
