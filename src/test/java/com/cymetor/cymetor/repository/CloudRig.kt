package com.cymetor.cymetor.repository

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.cymetor.cymetor.cloud.AuthInterceptor
import com.cymetor.cymetor.cloud.BigIntAdapter
import com.cymetor.cymetor.cloud.CymetorApi
import com.cymetor.cymetor.cloud.DateAdapter
import com.cymetor.cymetor.cloud.IdentifiableAdapter
import com.cymetor.cymetor.cloud.MoshiLock
import com.cymetor.cymetor.cloud.ReportFailuresInterceptor
import com.cymetor.cymetor.cloud.ReportingLogger
import com.cymetor.cymetor.notifications.NotificationManager
import com.cymetor.cymetor.persistence.RealmManager
import com.cymetor.cymetor.utils.defaultMoshi
import com.cymetor.reporting.Reporting
import com.cymetor.standin.cloud.CloudApiServer
import com.google.firebase.FirebaseApp
import io.intercom.android.sdk.Intercom
import io.realm.Realm
import java.util.Collections
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import okhttp3.OkHttpClient
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * The account side of the app wired as the DI graph wires it, against a stand-in cloud server on
 * 127.0.0.1 (its base URL and API key are the app's setting).
 */
class CloudRig {
    val app: Application = ApplicationProvider.getApplicationContext()
    val serverLog: MutableList<String> = Collections.synchronizedList(mutableListOf())
    val server = CloudApiServer(log = { serverLog += it }).start()
    val scheduler = Scheduler()
    var now = System.currentTimeMillis()

    init {
        // what CymetorApp does at start
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app)
        Reporting.init(app)
        Intercom.initialize(app, "INTERCOM_API_KEY", "INTERCOM_APP_ID")
        Realm.init(app)
    }

    val realm = RealmManager(app)
    val support = CustomerSupportRepositoryImpl()
    val credentials = CredentialRepositoryImpl(realm, scheduler, support)
    private val moshi = defaultMoshi { add(Date::class.java, DateAdapter()); add(BigIntAdapter()); add(IdentifiableAdapter()) }
    val api: CymetorApi = Retrofit.Builder()
        .baseUrl(server.baseUrl)
        .client(OkHttpClient.Builder()
            .addInterceptor(AuthInterceptor(server.apiKey, server.baseUrl, credentials, { now }, moshi, MoshiLock()))
            .addInterceptor(ReportFailuresInterceptor(ReportingLogger()))
            .build())
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build()
        .create(CymetorApi::class.java)
    val users = UserRepositoryImpl(realm, credentials, support, NotificationRepository(app), api) { now }

    init {
        NotificationManager.setup(app, api)
    }

    /** The last code the server "mailed" to the address, from its log. */
    fun code(kind: String, email: String): String =
        serverLog.last { it.startsWith("$kind code for $email:") }.substringAfterLast(' ')

    /** A confirmed account, logged in. */
    suspend fun loggedIn(email: String = "ann@example.com", password: String = "secret-123"): String {
        users.register(email, "Ann", password)
        users.confirm(email, code("Confirmation", email))
        users.login(email, password)
        return email
    }

    fun stop() = server.stop()

    class Scheduler : BackgroundSchedulerRepository {
        var scheduled = false
        override fun scheduleSync() { scheduled = true }
        override fun unScheduleSync() { scheduled = false }
    }



    /**
     * Runs [block] in a coroutine on the main thread and idles the main looper until it ends, as
     * the app's calls read the session on the main thread while OkHttp waits.
     */
    fun <T> onMain(timeoutMillis: Long = 20_000, block: suspend () -> T): T {
        val result = GlobalScope.async(Dispatchers.Main) { block() }
        val deadline = System.currentTimeMillis() + timeoutMillis
        while (!result.isCompleted) {
            check(System.currentTimeMillis() < deadline) { "Timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(2)
        }
        @Suppress("OPT_IN_USAGE")
        return result.getCompleted()
    }
}
