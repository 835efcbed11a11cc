/*
 * Remembers which device serials have already shown the notification prompt, kept as one string
 * set in a private SharedPreferences file.
 */
package com.cymetor.cymetor.repository

import android.content.Context
import android.content.SharedPreferences

class NotificationRepository(context: Context){

    private val prefs: SharedPreferences = context.getSharedPreferences(
        NOTIFICATION_PREFS_FILE,
        Context.MODE_PRIVATE
    )

    fun saveHasShownNotificationPromptForDevice(serial: String) {
        // The set returned by getStringSet must not be changed in place, so it is copied before
        // adding; adding a serial already present leaves the set unchanged.
        val serials = prefs.getStringSet(SERIALS, mutableSetOf())?.toMutableSet()
        serials?.apply {
            add(serial)
        }

        prefs.edit().putStringSet(SERIALS, serials).apply()
    }

    fun hasShownNotificationPromptForDevice(serial: String): Boolean {
        val serials = prefs.getStringSet(SERIALS, mutableSetOf())
        return serials?.contains(serial) ?: false
    }

    /**
     * Clears every key in this preferences file, not only the serial set.
     */
    fun deleteAll(){
        prefs.edit().clear().apply()
    }

    companion object {
        const val NOTIFICATION_PREFS_FILE = "NOTIFICATION_PREFS_FILE"
        const val SERIALS = "serials"
    }

}
