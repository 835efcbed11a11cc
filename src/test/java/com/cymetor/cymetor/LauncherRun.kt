package com.cymetor.cymetor

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.cymetor.aircurtain.sim.SimulatedInstrument
import com.cymetor.cymetor.di.module.CoreServicesModule
import com.cymetor.standin.cloud.CloudApiServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (README): the host's part of running the app. It starts the stand-in cloud server and
 * a simulated instrument, launches the manifest's launcher activity under Robolectric and writes
 * what shows to target/start-screen.png (NATIVE graphics draw real text). Its name keeps it out of
 * the test run; run it with -Dtest=LauncherRun.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LauncherRun {
    @Test
    fun start() {
        val server = CloudApiServer().start()
        System.setProperty(CoreServicesModule.BASE_URL_SETTING, server.baseUrl)
        System.setProperty(CoreServicesModule.API_KEY_SETTING, server.apiKey)
        val app = ApplicationProvider.getApplicationContext<CymetorApp>()
        SimulatedInstrument.install(app, SimulatedInstrument(SimulatedInstrument.Model.WAVE, "2900000001"))
        try {
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
                ?: Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
            val launcher = Class.forName(launch.component?.className
                ?: app.packageManager.queryIntentActivities(launch, 0).first().activityInfo.name)
            @Suppress("UNCHECKED_CAST")
            val activity = Robolectric.buildActivity(launcher as Class<android.app.Activity>, launch).setup().get()
            repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }

            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val png = File("target/start-screen.png")
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("The launcher ${launcher.simpleName} shows: ${png.absolutePath}")
        } finally {
            server.stop()
        }
    }
}
