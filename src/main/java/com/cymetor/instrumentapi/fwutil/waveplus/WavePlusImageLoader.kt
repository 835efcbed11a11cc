/*
 * Loads a firmware image from the app's bundled assets into a WavePlusFwImage. The first file
 * listed under the given folder is read whole, then wrapped with a Header built from those bytes
 * and initialized before return.
 */
package com.cymetor.instrumentapi.fwutil.waveplus

import android.content.Context

import com.cymetor.core.util.FirmwareImageType

import java.io.FileNotFoundException
import java.io.InputStream

class WavePlusImageLoader (val context: Context) {

    fun tryLoadAndValidateImage(path: String, imageType: FirmwareImageType) : WavePlusFwImage {
        // A null listing and an empty folder both raise FileNotFoundException.
        val list = context.assets.list(path) ?: throw FileNotFoundException("$path points to null.")
        if (list.size == 0) {
            throw FileNotFoundException("No files in path: $path")
        }

        val fwFileName: String = list.first()
        val fwImage = loadFwImage("$path/$fwFileName")

        val wavePlusFwValidator = Header(fwImage)
        wavePlusFwValidator.initialize()

        //TODO what to do with version ?
        return WavePlusFwImage(list[0], "DEBUG_MUST_BE_FILLED", fwImage, wavePlusFwValidator, imageType)
    }

    private fun loadFwImage(pathSlashFileName: String): ByteArray {
        val inputStream: InputStream = context.assets.open(pathSlashFileName)
        // The buffer size comes from available(), and a single read fills it.
        val buffer = ByteArray(inputStream.available())
        inputStream.read(buffer, 0, buffer.size)
        inputStream.close()
        return buffer
    }
}
