/*
 * Sends diagnostics to Firebase: exceptions and timestamped log lines go to Crashlytics, and
 * Events go to Analytics. init must run first, because every other method reads the lateinit
 * clients and would throw before they are set.
 */
package com.cymetor.reporting

import android.app.Application
import com.cymetor.utilities.Log
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.SimpleTimeZone

object Reporting {

  private val TAG: String = Reporting::class.java.simpleName
  private lateinit var crashlytics: FirebaseCrashlytics
  private lateinit var analytics: FirebaseAnalytics
  private val dateFormatter =
    SimpleDateFormat("yyyy-MM-dd HH:mm:ss z", Locale.ENGLISH).apply {
      timeZone = SimpleTimeZone(0, "GMT")
    }

  fun init(app: Application) {
    crashlytics = FirebaseCrashlytics.getInstance()
    analytics = FirebaseAnalytics.getInstance(app)
  }

  fun log(e: Throwable) = crashlytics.recordException(e)

  fun log(event: Event) = analytics.logEvent(event.name, event.data)

  fun log(tag: String, msg: String?) = log(Log.Priority.INFO, tag, msg)

  fun log(priority: Log.Priority, tag: String, msg: String?) {
    // SimpleDateFormat is not thread-safe, so each format call locks on the shared instance.
    val time = synchronized(dateFormatter) { dateFormatter.format(Date()) }
    // Only the first letter of the priority name is kept, so INFO becomes I.
    crashlytics.log("[$time] ${priority.toString()[0]}/$tag: $msg")
  }

  fun setUserId(userId: String?) {
    analytics.setUserId(userId)
    // Crashlytics is given an empty string in place of a null id.
    crashlytics.setUserId(userId ?: "")

    log(TAG, "User identifier set to: $userId")
  }
}
