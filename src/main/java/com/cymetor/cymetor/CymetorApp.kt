/*
 * Starts the app's process-wide services in a fixed order when the Application is created:
 * reporting and AirCurtain, diagnostics, Intercom, the legacy Realm store, lifecycle tracking, the
 * Dagger component, then notifications. The companion keeps the application context and the built
 * AppComponent for code that has no Context of its own. The legacy store may schedule a one-off
 * upload worker, and termination closes Realm and unbinds AirCurtain.
 */
package com.cymetor.cymetor

import android.app.Application
import android.content.Context
import android.webkit.WebView
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.cymetor.aircurtain.AirCurtain
import com.cymetor.cymetor.authentication.CredentialsKeeper
import com.cymetor.cymetor.di.component.AppComponent
import com.cymetor.cymetor.di.component.DaggerAppComponent
import com.cymetor.cymetor.di.module.AppWideModule
import com.cymetor.cymetor.notifications.NotificationManager
import com.cymetor.cymetor.realm.ReadDatabaseBackupWorker
import com.cymetor.cymetor.realm.RealmMigration
import com.cymetor.cymetor.utils.AppInstallation
import com.cymetor.cymetor.utils.uiDispatch
import com.cymetor.cymetor.utils.userFromAccessToken
import com.cymetor.localrepo.realm.objects.LegacyModule
import com.cymetor.reporting.Reporting
import com.cymetor.utilities.Log
import io.intercom.android.sdk.Intercom
import io.realm.Realm
import io.realm.RealmConfiguration

open class CymetorApp: Application() {
    companion object {
        private val TAG = CymetorApp::class.java.simpleName
        /**
         * Set at the start of onCreate; reading appContext before that throws, because the
         * lateinit is still unset.
         */
        private lateinit var context: Context
        lateinit var appComponent: AppComponent

        val appContext: Context
            get() = context
    }

    override fun onCreate() {
        super.onCreate()
        Log.d(TAG, "onCreate():")
        // Assigned before anything else, so AppInstallation.getId below and any caller of
        // appContext find it set.
        context = applicationContext
        Reporting.init(this)
        Log.d(TAG, "- Initialized Reporting module.")
        AirCurtain.bind(this)
        Log.d(TAG, "- Initialized AirCurtain module.")

        setupDiagnostics()
        Log.d(TAG, "- Initialized Diagnostics.")

        setupIntercom()
        Log.d(TAG, "- Initialized Intercom.")

        initLegacyRealm()
        Log.d(TAG, "- Initialized Legacy Realm.")

        Log.i(TAG, "- Initialized AppInstallation, ID=${AppInstallation.getId(CymetorApp.context)}")

        registerActivityLifecycleCallbacks(ApplicationLifecycleHandler)
        Log.d(TAG, "- Configured activity lifecycle callbacks.")

        // Built before the uiDispatch block, which reads appComponent to get the API for
        // NotificationManager.
        appComponent = DaggerAppComponent.builder()
            .appWideModule(AppWideModule(this))
            .build()
        Log.d(TAG, "- Built Dagger app components.")

        uiDispatch {
            NotificationManager.setup(this@CymetorApp, appComponent.providesCymetorApi())
            Log.d(TAG, "- Configured NotificationManager.")
        }
        WebView.setWebContentsDebuggingEnabled(false)
    }

    private fun setupIntercom() {
        Intercom.initialize(this, "INTERCOM_API_KEY", "INTERCOM_APP_ID")
    }

    private fun setupDiagnostics() {
        // Logging is switched off here, yet a 2000-entry queue size and a callback forwarding
        // level, tag, message and exception to Reporting are still configured.
        Log.logEnabled = false
        Log.queueSize = 2000

        // The user ID is set only when stored credentials, an access token and a parsed user all
        // exist; the first element of the pair is the value used.
        CredentialsKeeper(this).credentials?.accessToken?.let {
            it.userFromAccessToken()?.let { pair -> Reporting.setUserId(pair.first) }
        }

        Log.logCallback = { level, tag, message, e ->
            Reporting.log(level, tag, message)
            e?.let { Reporting.log(it) }
        }
    }

    private fun initLegacyRealm() {
        val schemaVersion = 5L
        val migration = RealmMigration()
        val applicationContext = this
        // Realm.init must run before the configuration is built and made the default, which
        // getDefaultInstance in onTerminate relies on.
        Realm.init(applicationContext)
        val realmConfig = RealmConfiguration.Builder()
            .schemaVersion(schemaVersion)
            .modules(LegacyModule())
            .migration(migration)
            .build()
        Realm.setDefaultConfiguration(realmConfig)

        // The backup worker is queued only while the database is not marked uploaded, and it runs
        // only on an unmetered network with the battery not low.
        if (!ReadDatabaseBackupWorker.isDatabaseUploaded(applicationContext)) {
            val workRequest = OneTimeWorkRequestBuilder<ReadDatabaseBackupWorker>()
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.UNMETERED)
                        .setRequiresBatteryNotLow(true)
                        .build()
                ).build()
            WorkManager
                .getInstance(applicationContext)
                .enqueue(workRequest)
        }

    }

    override fun onTerminate() {
        Realm.getDefaultInstance().close()
        AirCurtain.unbind()
        super.onTerminate()
    }
}
