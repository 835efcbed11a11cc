package com.cymetor.cymetor.usecase

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.cymetor.aircurtain.AirCurtain
import com.cymetor.aircurtain.CymetorDevice
import com.cymetor.aircurtain.sim.SimulatedInstrument
import com.cymetor.cymetor.CymetorApp
import com.cymetor.cymetor.cloud.LocationInfo
import com.cymetor.cymetor.cloud.ReqAddInstrument
import com.cymetor.cymetor.cloud.SegmentInfo
import com.cymetor.cymetor.di.module.CoreServicesModule
import com.cymetor.cymetor.usecase.confirmaccount.ConfirmAccountViewModel
import com.cymetor.cymetor.usecase.createaccount.CreateAccountViewModel
import com.cymetor.cymetor.usecase.login.LoginViewModel
import com.cymetor.cymetor.utils.ISO8601DateFormat
import com.cymetor.standin.cloud.CloudApiServer
import java.time.Duration
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The app as it runs (CymetorApp and its DI graph) against the stand-in cloud server, with
 * simulated instruments in range: test support for the screens' jobs.
 */
class ScreenRig(private vararg val instruments: SimulatedInstrument) {
    val app: CymetorApp = ApplicationProvider.getApplicationContext()
    val serverLog: MutableList<String> = Collections.synchronizedList(mutableListOf())
    val server = CloudApiServer(log = { serverLog += it }).start()

    init {
        System.setProperty(CoreServicesModule.BASE_URL_SETTING, server.baseUrl)
        System.setProperty(CoreServicesModule.API_KEY_SETTING, server.apiKey)
        CymetorDevice.clearCache()
        SimulatedInstrument.install(app, *instruments)
    }

    val api = CymetorApp.appComponent.providesCymetorApi()
    private val factory = CymetorApp.appComponent.providesCymetorViewModelFactory()

    fun <T : ViewModel> viewModel(kind: Class<T>): T = factory.create(kind)

    /** A confirmed account, logged in through the log in screen's view model. */
    fun loggedIn(email: String = "ann@example.com", password: String = "secret-123") = onMain {
        viewModel(CreateAccountViewModel::class.java).register(email, "Ann", password)
        val code = serverLog.last { it.startsWith("Confirmation code for $email:") }.substringAfterLast(' ')
        viewModel(ConfirmAccountViewModel::class.java).confirm(email, code)
        viewModel(LoginViewModel::class.java).login(email, password)
    }

    /** [serial] paired to the account (as another phone pairs it), [hours] ago, in [room] at [location]. */
    fun paired(serial: String, mac: String, room: String, location: String = "Home", hours: Int = 2) = onMain {
        val started = ISO8601DateFormat.parseTime(System.currentTimeMillis() - hours * HOUR)
        api.pair(serial, ReqAddInstrument("test", started, SegmentInfo("segment-$serial", started, room, "loc-$location"),
            LocationInfo("loc-$location", started, 59.9, 10.7, location), mac))
    }

    /** A hub [serial] (281…/282…) paired to the account on the server under [name]; it needs no radio. */
    fun pairedHub(serial: String, name: String = "Hub", location: String = "Home") =
        paired(serial, "02:00:" + serial.takeLast(8).chunked(2).joinToString(":"), name, location)

    fun <A : Activity> launch(kind: Class<A>, vararg extras: Pair<String, String>): ActivityController<A> =
        Robolectric.buildActivity(kind, Intent(app, kind).apply { extras.forEach { putExtra(it.first, it.second) } }).setup()

    /**
     * Runs the main looper until [condition] holds (the app's coroutines, network and Bluetooth work);
     * with a [step], its clock moves on by that much each round (for screens that wait on delays).
     */
    fun until(state: () -> Any? = { null }, step: Duration = Duration.ZERO, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 60_000
        while (true) {
            shadowOf(Looper.getMainLooper()).let { if (step.isZero) it.idle() else it.idleFor(step) }
            if (condition()) return
            check(System.currentTimeMillis() < deadline) { "Timed out: ${state()}" }
            Thread.sleep(5)
        }
    }

    fun <T> onMain(block: suspend () -> T): T {
        val result = GlobalScope.async(Dispatchers.Main) { block() }
        until { result.isCompleted }
        @Suppress("OPT_IN_USAGE")
        return result.getCompleted()
    }

    /** Also ends the connections and the scans (10 s) that a test left, which are process-wide. */
    fun stop() {
        instruments.forEach { i -> CymetorDevice.getDevice(i.serial, i.mac).takeIf { it.connected.value }?.disconnect {} }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11))
        AirCurtain.unbind()
        server.stop()
        System.clearProperty(CoreServicesModule.BASE_URL_SETTING)
        System.clearProperty(CoreServicesModule.API_KEY_SETTING)
    }

    companion object {
        const val HOUR = 3_600_000L
    }
}

/** The row of this list whose view [id] shows [text]. */
fun RecyclerView.rowWithText(id: Int, text: String): View? =
    (0 until childCount).map { getChildAt(it) }.firstOrNull { it.findViewById<TextView>(id)?.text?.toString() == text }
