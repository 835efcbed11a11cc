package com.cymetor.cymetor.usecase

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.cymetor.cymetor.CymetorApp
import com.cymetor.cymetor.cloud.ConfirmCodeReq
import com.cymetor.cymetor.cloud.RegisterReq
import com.cymetor.cymetor.di.module.CoreServicesModule
import com.cymetor.cymetor.usecase.login.LoginActivity
import com.cymetor.cymetor.usecase.selectinstrument.SelectInstrumentActivity
import com.cymetor.uicomponents.view.inputcontainerlayout.InputContainerLayout
import com.cymetor.standin.cloud.CloudApiServer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

/**
 * The app as a user starts it, against the stand-in cloud server on 127.0.0.1: the app's cloud
 * setting points at this server before the app first calls the cloud.
 */
class StartRig {
    val serverLog: MutableList<String> = Collections.synchronizedList(mutableListOf())
    val server = CloudApiServer(log = { serverLog += it }).start()
    val app: CymetorApp = ApplicationProvider.getApplicationContext()

    init {
        System.setProperty(CoreServicesModule.BASE_URL_SETTING, server.baseUrl)
        System.setProperty(CoreServicesModule.API_KEY_SETTING, server.apiKey)
    }

    fun stop() {
        server.stop()
        System.clearProperty(CoreServicesModule.BASE_URL_SETTING)
        System.clearProperty(CoreServicesModule.API_KEY_SETTING)
    }

    /** The last code the server "mailed" ("Confirmation" or "Password reset") to the address. */
    fun code(kind: String, email: String): String =
        serverLog.last { it.startsWith("$kind code for $email:") }.substringAfterLast(' ')

    fun <A : Activity> launch(type: Class<A>, intent: Intent = Intent(app, type)): ActivityController<A> =
        Robolectric.buildActivity(type, intent).setup().also { idle() }

    /** Runs the main looper until [done], while the app's calls to the server go on. */
    fun waitFor(what: String = "the app", done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (true) {
            idle()
            if (done()) return
            check(System.currentTimeMillis() < deadline) { "Timed out waiting for $what" }
            Thread.sleep(5)
        }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The activity the app started last, if it is of [type]. */
    fun started(type: Class<out Activity>): Intent? =
        shadowOf(app).peekNextStartedActivity()?.takeIf { it.component?.className == type.name }

    /** Runs [block] in a coroutine on the main thread, as the app calls the cloud. */
    @Suppress("OPT_IN_USAGE")
    fun <T> onMain(block: suspend () -> T): T {
        val result = GlobalScope.async(Dispatchers.Main) { block() }
        waitFor("the call") { result.isCompleted }
        return result.getCompleted()
    }

    /** A confirmed account, made through the app's cloud client with the code the server mailed. */
    fun signUp(email: String, password: String, name: String = "Ann") = onMain {
        val api = CymetorApp.appComponent.providesCymetorApi()
        check(api.register(RegisterReq(email, name, password)).isSuccessful)
        check(api.confirm(ConfirmCodeReq(email, code("Confirmation", email))).isSuccessful)
    }

    /** Logs in on the log-in screen, until the app shows the device list. */
    fun logIn(email: String, password: String) {
        val login = launch(LoginActivity::class.java).get()
        type(login.findViewById(com.cymetor.cymetor.R.id.emailInputLayout), email)
        type(login.findViewById(com.cymetor.cymetor.R.id.passwordInputLayout), password)
        click(login.findViewById(com.cymetor.cymetor.R.id.btn_login))
        waitFor("the device list") { started(SelectInstrumentActivity::class.java) != null }
        shadowOf(app).clearNextStartedActivities()
    }

    fun type(field: InputContainerLayout, text: String) {
        field.text = text
        idle()
    }

    fun click(view: View) {
        view.performClick()
        idle()
    }
}
