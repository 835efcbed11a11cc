/*
 * Holds the Realm configurations for the app. There is one main devices realm, opened on the main
 * thread when the manager is built. There are also record and virtual-record realms for each
 * device serial, whose configurations are built lazily off the main thread and cached by serial.
 * When the main realm file is first created, its initial data copies credentials from
 * CredentialsKeeper into a Credentials object and then clears the keeper. deleteAll reads the
 * device serials from the main realm, empties each serial's record realms, and only then empties
 * the main realm.
 */
package com.cymetor.cymetor.persistence

import android.content.Context
import com.cymetor.cymetor.authentication.AtUserCredentials
import com.cymetor.cymetor.authentication.CredentialsKeeper
import com.cymetor.cymetor.models.data.Credentials
import com.cymetor.cymetor.models.data.DeviceStoreModel
import com.cymetor.cymetor.models.data.RecordStoreModel
import com.cymetor.cymetor.models.data.UserDeviceData
import com.cymetor.cymetor.models.data.VirtualRecordStoreModel
import com.cymetor.cymetor.realm.RealmMigration
import com.cymetor.cymetor.utils.coroutineTransact
import com.cymetor.cymetor.utils.isMain
import com.cymetor.cymetor.utils.onLoaded
import com.cymetor.cymetor.utils.transact
import com.cymetor.localrepo.realm.objects.LegacyModule
import com.cymetor.reporting.Reporting
import com.cymetor.utilities.Log
import io.realm.Realm
import io.realm.RealmConfiguration
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Executors

class RealmManager(val context: Context) : RealmConfigManager {

    /**
     * Keyed by serial, so each serial gets one configuration for the life of this manager. These
     * are plain LinkedHashMaps with no locking.
     */
    private val recordRealmConfigCache: MutableMap<String, RealmConfiguration> = LinkedHashMap()
    private val virtualRecordRealmConfigCache: MutableMap<String, RealmConfiguration> = LinkedHashMap()

    /**
     * Property initializers run before the init block, so the legacy credentials are read here,
     * before the main realm is opened below.
     */
    private var mainConfig: RealmConfiguration = getMainRealmConfig()
    override var mainRealm: Realm
        private set

    init {
        if (!isMain()) {
            throw IllegalStateException("Should initiate this on main thread")
        }
        // Opening the realm here, on the main thread, is what runs initialData for a new file,
        // which satisfies the main-thread check in initialize.
        mainRealm = Realm.getInstance(mainConfig)
    }

    override fun getRecordRealmConfig(serial: String): RealmConfiguration {
        Log.d(TAG, "Opening record realm for $serial")
        if (isMain()) {
            throw IllegalStateException("Attempted to access records realms from main thread")
        }
        // For serial "A1" this builds "records-A1.realm" at schema version 2, migrated by
        // RecordStoreModel.migration and compacted when opened.
        return recordRealmConfigCache.getOrPut(serial) {
            RealmConfiguration.Builder()
                .name("records-$serial.realm")
                .schemaVersion(2L)
                .migration(RecordStoreModel.migration)
                .modules(RecordStoreModel())
                .compactOnLaunch()
                .build() ?: throw IllegalStateException("Failed to build realm config for $serial")
        }
    }

    override fun getVirtualRecordRealmConfig(serial: String): RealmConfiguration {
        Log.d(TAG, "Opening virtual record realm for $serial")
        if (isMain()) {
            throw IllegalStateException("Attempted to access virtual records realms from the main thread")
        }

        // Uses a separate file per serial, such as "virtual-sensor-records-A1.realm", with its own
        // schema version 1 and migration.
        return virtualRecordRealmConfigCache.getOrPut(serial) {
            RealmConfiguration.Builder()
                .name("virtual-sensor-records-$serial.realm")
                .schemaVersion(1L)
                .migration(VirtualRecordStoreModel.migration)
                .modules(VirtualRecordStoreModel())
                .compactOnLaunch()
                .build() ?: throw IllegalStateException("Failed to build realm config for $serial")
        }
    }

    override suspend fun deleteAll() {
        Log.d(TAG, "Deleting all realms")
        // The serials are collected before anything is deleted, because emptying the main realm
        // later removes the UserDeviceData rows they come from.
        val serials = mainRealm.where(UserDeviceData::class.java)
            .findAllAsync().onLoaded()
            .map { it.serialNumber }
        // The record config getters throw on the main thread, so this block must run off it.
        withRealmContext {
            serials.forEach { serial ->
                Log.d(TAG, "Deleting record realm for $serial")
                getRecordRealmConfig(serial).transact { realm ->
                    RecordStoreModel.deleteAll(realm)
                    Log.d(TAG, "$serial record realm deleted")
                }

                getVirtualRecordRealmConfig(serial).transact { realm ->
                    VirtualRecordStoreModel.deleteAll(realm)
                    Log.d(TAG, "$serial virtual record realm deleted")
                }
            }
        }

        // The main realm is emptied last, after every serial's record realms have been cleared.
        mainRealm.coroutineTransact {
            DeviceStoreModel.deleteAll(it)
            Log.d(TAG, "main realm deleted")
        }
        Log.d(TAG, "Delete complete")
    }

    /**
     * Deletes the realm file itself rather than emptying it. The name must match the one in
     * getRecordRealmConfig to hit the same file. Any cached configuration for this serial stays in
     * recordRealmConfigCache.
     */
    override fun deleteRecordRealm(serial: String) {
        Realm.deleteRealm(RealmConfiguration.Builder()
            .name("records-$serial.realm")
            .schemaVersion(2L)
            .deleteRealmIfMigrationNeeded()
            .modules(RecordStoreModel())
            .build()?:
                throw IllegalStateException("Failed to build realm config for $serial"))
    }

    /**
     * initialData runs only when devices.realm is created, so existing installs never reach
     * initialize.
     */
    private fun getMainRealmConfig(): RealmConfiguration {
        val legacyCredentials = CredentialsKeeper(context).getCredentials()

        return RealmConfiguration.Builder()
            .name("devices.realm")
            .schemaVersion(6L)
            .migration(DeviceStoreModel.migration)
            .modules(DeviceStoreModel())
            .initialData { initialize(it, legacyCredentials) }
            .compactOnLaunch()
            .build()?: throw IllegalStateException("Failed to build realm config for main")
    }

    private fun getLegacyRealmConfig(): RealmConfiguration {
        return RealmConfiguration.Builder()
            .schemaVersion(LEGACY_REALM_SCHEMA_VER)
            .modules(LegacyModule())
            .migration(RealmMigration())
            .build()?: throw IllegalStateException("Failed to build legacy configuration")
    }

    /**
     * Runs as the main realm's initialData inside the getInstance call in init.
     */
    private fun initialize(
        deviceRealm: Realm,
        legacyCredentials: AtUserCredentials?
    ) {
        if (!isMain()) {
            throw IllegalStateException("This function should be called on main thread")
        }
        // Without legacy credentials, no Credentials object is created in the main realm.
        legacyCredentials ?: run {
            Log.d(TAG, "No legacy credentials, stopping migration")
            return
        }
        //create and add
        val credentials = deviceRealm.createObject(Credentials::class.java)?:
                throw IllegalStateException("Failed to create Credentials object.")
        Log.d(TAG, "Initializing data for main realm.")
        try {
            // Missing tokens are only reported and logged. The copy below still runs, so null
            // values are stored as they are.
            if (legacyCredentials.refreshToken == null ||
                    legacyCredentials.accessToken == null ||
                    legacyCredentials.idToken == null) {
                Reporting.log(
                    IllegalStateException(
                     "Invalid legacy credentials."
                    )
                )
                Log.w(TAG, "Invalid legacy credentials.")
            }

            credentials.refreshToken = legacyCredentials.refreshToken
            credentials.accessToken = legacyCredentials.accessToken
            credentials.idToken = legacyCredentials.idToken
            // The legacy expiry value is stored as tokenExpiryTimeMs without any unit conversion.
            credentials.tokenExpiryTimeMs = legacyCredentials.tokenExpiryTime
        } finally {
            // Legacy credentials are cleared whether or not copying them succeeded
            CredentialsKeeper(context).clear()
            Log.d(TAG, "Cleaned up legacy credentials.")
        }
    }

    companion object {
        private const val TAG = "RealmManager"
        /**
         * All work sent to this dispatcher runs on one thread named RealmThread. This suits Realm
         * instances, which are confined to the thread that opened them.
         */
        val dispatchContext: CoroutineDispatcher = Executors.newSingleThreadExecutor { r -> Thread(r, "RealmThread") }.asCoroutineDispatcher()
        private const val LEGACY_REALM_SCHEMA_VER = 4L
    }

}
