/*
 * Builds a throwaway zip laid out like an APK, with three MSP image entries under assets/msp, and
 * points a fresh AssetManager at it through reflection. A ContextWrapper hands that manager to
 * MspFwImageLoader, so the loader sees only this folder. The test expects the name lookup and the
 * load-and-validate path to pick the same entry: the one with the highest seven-digit version.
 */
package com.cymetor.instrumentapi.fwutil

import android.app.Application
import android.content.ContextWrapper
import android.content.res.AssetManager
import androidx.test.core.app.ApplicationProvider
import com.cymetor.utilities.Success
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** MSP images in an asset folder, named COR9000B-<7-digit version>-encrypted-image-0x<4 hex>.txt. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MspFwImageLoaderTest {

    @Test
    fun theLatestVersionIsNamedAndLoadedOfSeveralInTheFolder() {
        val apk = File.createTempFile("msp", ".zip").apply { deleteOnExit() }
        ZipOutputStream(apk.outputStream()).use { zip ->
            listOf("1905151-encrypted-image-0xFFFF", "2107011-encrypted-image-0x0A01", "2006221-encrypted-image-0x166A").forEach {
                zip.putNextEntry(ZipEntry("assets/msp/COR9000B-$it.txt"))
                // Every entry gets the same body, so only the name tells them apart.
                zip.write("NUMWRITES=1 STARTIDX=4\n00112233".toByteArray())
            }
        }
        val assets = AssetManager::class.java.getDeclaredConstructor().newInstance()
        // The assets/ prefix inside the zip makes msp a folder at the asset root.
        AssetManager::class.java.getMethod("addAssetPath", String::class.java).invoke(assets, apk.path)
        val context = object : ContextWrapper(ApplicationProvider.getApplicationContext()) {
            override fun getAssets() = assets
        }
        val loader = MspFwImageLoader(context, "msp")

        assertEquals("COR9000B-2107011-encrypted-image-0x0A01.txt", (loader.getLatestVersionName() as Success).value)
        assertEquals("COR9000B-2107011-encrypted-image-0x0A01.txt", (loader.tryLoadAndValidateImage() as Success).value.fwImageName)
    }
}
