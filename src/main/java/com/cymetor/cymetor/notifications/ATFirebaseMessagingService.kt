/*
 * Forwards refreshed device tokens to NotificationManager and turns any incoming message that has
 * a notification payload into a local high-priority, auto-cancelling notification on a fixed
 * channel id. Messages without a notification payload are ignored. Every posted notification takes
 * its id from a counter in the companion object, so successive notifications get distinct ids and
 * do not replace one another.
 */
package com.cymetor.cymetor.notifications

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.cymetor.cymetor.R
import com.cymetor.utilities.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Service that receives messages and device token changes from Firebase.
 */
class ATFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Called with the new token on each refresh; the token is handed on as is, with no local
     * storage here.
     */
    override fun onNewToken(newToken: String) {
        NotificationManager.tokenChanged(newToken)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        // Check if message contains a notification payload.
        message.notification?.let { notification ->

            val notificationBuilder =
                NotificationCompat.Builder(this, "com.cymetor.cymetor.NOTIFICATIONS")
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(notification.title)
                    .setContentText(notification.body)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(notification.body))
                    .setAutoCancel(true)

            with(NotificationManagerCompat.from(this)) {
                // Each call advances the shared counter, so this id differs from every id issued
                // earlier in this process.
                val id = getNotificationId()
                Log.d("FCM", "Notification userName $id")
                notify(id, notificationBuilder.build())
            }
        }
    }

    companion object {

        /**
         * Seeded from the current time in seconds, so a new process usually starts above the ids
         * posted by earlier runs, unless more notifications were posted than seconds have passed.
         */
        private var notificationId = (System.currentTimeMillis() / 1000).toInt()

        private fun setNotificationId(id: Int) {
            notificationId = id
        }

        /**
         * Increments before returning, so the first id handed out is the seed plus one.
         */
        private fun getNotificationId(): Int {
            notificationId += 1
            return notificationId
        }
    }
}
