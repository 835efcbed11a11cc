/*
 * Tests push notification handling: logging in through CloudRig registers this phone's token on
 * the server and a logout removes it, and a message handed to ATFirebaseMessagingService posts one
 * notification on the app's channel. Robolectric's shadow NotificationManager exposes what was
 * posted.
 */
package com.cymetor.cymetor.notifications

import android.app.Application
import android.app.Notification
import android.content.Context
import android.os.Bundle
import com.cymetor.cymetor.repository.CloudRig
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // its own cloud client, which CymetorApp's notification set-up would replace
class NotificationsTest {
    private lateinit var rig: CloudRig

    @Before
    fun setUp() {
        rig = CloudRig()
    }

    @After
    fun tearDown() = rig.stop()

    @Test
    fun logInUploadsThePushTokenAndLogOutDeletesIt() = rig.onMain {
        val email = rig.loggedIn()
        // After login the server holds exactly this phone's current token.
        assertEquals(setOf(NotificationManager.getToken()), rig.server.pushTokensOf(email))

        // Even with globally set to false, the logout deletes this phone's token.
        rig.users.logout(globally = false)

        assertEquals(emptySet<String>(), rig.server.pushTokensOf(email))
    }

    @Test
    fun aReceivedNotificationIsShown() {
        // Keys in the gcm.n. namespace make a notification message that carries a title and a
        // body.
        val message = RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "High radon")
            putString("gcm.n.body", "Radon is above the threshold in the bedroom")
        })

        // Creates the service under Robolectric and hands it the message directly, without
        // delivery through Firebase.
        Robolectric.buildService(ATFirebaseMessagingService::class.java).create().get().onMessageReceived(message)

        val shown = shadowOf(rig.app.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager).allNotifications
        assertEquals(1, shown.size)
        assertEquals("High radon", shown[0].extras.getString(Notification.EXTRA_TITLE))
        assertEquals(NotificationManager.AT_CHANNEL_ID, shown[0].channelId)
    }
}
