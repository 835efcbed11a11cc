/*
 * Initializes Firebase from the app's resources and then pushes a user id, a tagged message, an
 * exception and an event through Reporting; the test has no assertions, so it passes as long as no
 * call throws.
 */
package com.cymetor.reporting

import android.app.Application
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReportingTest {
    @Test
    fun reportsGoToFirebaseFromTheAppsSettings() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // as FirebaseInitProvider does on a device, from res/values/firebase.xml
        FirebaseApp.initializeApp(app)
        // Reporting.init comes after FirebaseApp exists and before any other Reporting call.
        Reporting.init(app)
        Reporting.setUserId("user-1")
        Reporting.log("Tag", "message")
        Reporting.log(Exception("reported"))
        Reporting.log(Event("EVENT", Bundle()))
    }
}
