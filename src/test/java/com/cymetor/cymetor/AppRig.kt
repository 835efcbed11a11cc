package com.cymetor.cymetor

import android.app.Activity
import android.os.Looper
import androidx.lifecycle.ViewModel
import androidx.test.core.app.ApplicationProvider
import com.cymetor.aircurtain.sim.SimulatedInstrument
import com.cymetor.cymetor.cloud.LocationInfo
import com.cymetor.cymetor.cloud.ReqAddInstrument
import com.cymetor.cymetor.cloud.SegmentInfo
import com.cymetor.cymetor.di.module.CoreServicesModule
import com.cymetor.cymetor.usecase.confirmaccount.ConfirmAccountViewModel
import com.cymetor.cymetor.usecase.createaccount.CreateAccountViewModel
import com.cymetor.standin.cloud.CloudApiServer
import java.time.Duration
import java.util.Collections
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.robolectric.Shadows.shadowOf

/**
 * The app as its screens' jobs run it: CymetorApp with its own object graph, whose cloud setting
 * points at a stand-in server on this machine, a confirmed account logged in through the app's
 * view models, and simulated instruments in range.
 */
object AppRig {
    val serverLog: MutableList<String> = Collections.synchronizedList(mutableListOf())
    val server: CloudApiServer by lazy { CloudApiServer(log = { serverLog += it }).start() }

    /** From @BeforeClass: the setting is read when CymetorApp first builds the cloud client. */
    fun pointAppAtServer() {
        // what reaches the app's crash reporting is printed, as the platform's handler would
        Thread.setDefaultUncaughtExceptionHandler { _, e -> e.printStackTrace() }
        System.setProperty(CoreServicesModule.BASE_URL_SETTING, server.baseUrl)
        System.setProperty(CoreServicesModule.API_KEY_SETTING, server.apiKey)
    }

    val app: CymetorApp get() = ApplicationProvider.getApplicationContext()

    fun <T : ViewModel> viewModel(type: Class<T>): T =
        CymetorApp.appComponent.providesCymetorViewModelFactory().create(type)

    /** A new confirmed account, logged in. */
    fun logIn(email: String = "user-${UUID.randomUUID()}@example.com", password: String = "secret-123"): String = onMain {
        viewModel(CreateAccountViewModel::class.java).register(email, "Ann", password)
        val code = serverLog.last { it.startsWith("Confirmation code for $email:") }.substringAfterLast(' ')
        val confirm = viewModel(ConfirmAccountViewModel::class.java)
        confirm.confirm(email, code)
        check(confirm.login(email, password).appError == null) { "Log in failed" }
        email
    }

    /** Pairs the instrument to the logged in account on the server, as another phone would have. */
    fun pairOnServer(instrument: SimulatedInstrument, room: String = "Bedroom", location: String = "Home") =
        pairOnServer(instrument.serial, instrument.mac, room, location)

    fun pairOnServer(serial: String, mac: String, room: String, location: String) = onMain {
        val locationId = UUID.randomUUID().toString()
        val now = "2026-01-01T00:00:00"
        CymetorApp.appComponent.providesCymetorApi().pair(
            serial,
            ReqAddInstrument("android", now, SegmentInfo(UUID.randomUUID().toString(), now, room, locationId),
                LocationInfo(locationId, now, 59.9, 10.7, location), mac)
        )
    }

    fun install(vararg instruments: SimulatedInstrument) {
        com.cymetor.aircurtain.CymetorDevice.clearCache()
        SimulatedInstrument.install(app, *instruments)
    }

    /** Ends the connections and the scans (10 s) that a test left, which are process-wide. */
    fun stop(vararg instruments: SimulatedInstrument) {
        instruments.forEach { i ->
            com.cymetor.aircurtain.CymetorDevice.getDevice(i.serial, i.mac).takeIf { it.connected.value }?.disconnect {}
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
    }

    /** Runs [block] in a coroutine on the main thread, idling the main looper until it ends. */
    fun <T> onMain(block: suspend () -> T): T {
        val result = GlobalScope.async(Dispatchers.Main) { block() }
        SimulatedInstrument.runMainLooperUntil { result.isCompleted }
        @Suppress("OPT_IN_USAGE")
        return result.getCompleted()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Runs the main looper until [done], letting its clock run on so that the app's delays pass.
     */
    fun until(timeoutMillis: Long = 30_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!done()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            check(System.currentTimeMillis() < end) { "Timed out" }
            Thread.sleep(2)
        }
    }
}
