package com.cymetor.cymetor.utils

import android.content.Context
import android.content.SharedPreferences

import java.util.Locale
import java.util.UUID

/**
 * Represents a method of tracking installations of an app.
 */
object AppInstallation {
    private const val SHARED_PREFS_FILE = "APP"
    private const val PREF_STRING_INSTALL_ID_KEY = "INSTALL_ID_KEY"

    /**
     * Caches the id to reduce IO access.
     */
    private var cachedInstallationId: String? = null

    /**
     * Returns a unique identifier for the install of the application.
     *
     * Includes generating and persisting the identifier if necessary.
     *
     * @param context The context to use for lookup/storage of persisted values.
     *
     * @return The unique identifier for the installation.
     */
    fun getId(context: Context): String {
        // Once an id is cached it is returned for the rest of the process without touching the
        // preferences again.
        if (cachedInstallationId != null) {
            return cachedInstallationId!!
        }

        val id = getPersistedInstallationId(context)

        if (id != null) {
            cachedInstallationId = id
            return id
        }

        // No id is stored yet, so a random UUID is generated, uppercased and written before it is
        // cached. Later launches then read the same value.
        cachedInstallationId =
            UUID.randomUUID().toString().toUpperCase(Locale.getDefault()).apply {
                persistInstallationId(context, this)
            }

        return cachedInstallationId!!
    }

    private fun getSharedPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE)
    }

    /**
     * Writes synchronously with commit() and returns whether the value reached storage.
     */
    private fun persistInstallationId(context: Context, installationId: String): Boolean {
        val sharedPref = getSharedPreferences(context).edit()
        sharedPref.putString(PREF_STRING_INSTALL_ID_KEY, installationId)

        return sharedPref.commit()
    }

    /**
     * Returns null while nothing has been stored under the key in the "APP" preferences file.
     */
    private fun getPersistedInstallationId(context: Context): String? {
        val sharedPref = getSharedPreferences(context)
        return sharedPref.getString(PREF_STRING_INSTALL_ID_KEY, null)
    }
}
