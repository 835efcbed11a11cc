/*
 * Loads MSP firmware images from an app asset folder or from a byte array, checks the header line
 * and turns each remaining hex text line into bytes. Asset names are first filtered by a file-name
 * pattern. The greatest valid name is used by default, or a requested name if it is among the
 * valid ones. The first line is taken out as the header, its line count is checked against the
 * lines left, and those lines become MspFwImageData. Problems found in listing, naming or the
 * header come back as Failure values.
 */
package com.cymetor.instrumentapi.fwutil

import android.content.Context
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.FileNotFoundException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.regex.Pattern

class MspFwImageLoader(
    val context: Context,
    path: String
) : FwImageLoader(path) {

    /**
     * Both keywords are used as split patterns when the header is parsed; they contain no regex
     * metacharacters, so they match literally.
     */
    private val startIdxKeyword = "STARTIDX="
    private val numWritesKeyword = "NUMWRITES="

    // Valid names differ first in their fixed-width 7-digit version, so the greatest is the latest.
    fun getLatestVersionName(): Try<String> = when (val validFileNames = getValidFileNames()) {
        is Success -> validFileNames.value.maxOrNull()?.let {
            Success(it)
        } ?: Failure(FileNotFoundException("Firmware File not found in path: $path"))
        is Failure -> Failure(validFileNames.e)
    }

    /**
     * Picks the latest name the same way getLatestVersionName does, then opens and parses that
     * asset.
     */
    override fun tryLoadAndValidateImage(): Try<FwImageData> = when (val validFileNames = getValidFileNames()) {
        is Success -> validFileNames.value.maxOrNull()?.let {
            loadAndVerifyFwImageData(it)
        } ?: Failure(FileNotFoundException("Firmware File not found in path: $path"))
        is Failure -> Failure(validFileNames.e)
    }

    /**
     * Applies the same header check and hex conversion as for assets, but skips the file-name
     * filtering.
     */
    fun tryLoad(byteArray: ByteArray): Try<MspFwImageData> {
        val inputStream = ByteArrayInputStream(byteArray)
        val lines = readFileLines(inputStream)
        return loadAndVerifyFwImageData("", lines)
    }

    /**
     * Only names that pass the pattern are accepted, so an asset that exists under a non-matching
     * name gets the same not-found failure.
     */
    override fun tryLoadAndValidateImage(fileName: String): Try<FwImageData> = when (val validFileNames = getValidFileNames()) {
        is Success -> validFileNames.value.firstOrNull { it == fileName }?.let {
            loadAndVerifyFwImageData(fileName)
        } ?: Failure(FileNotFoundException("No file named \"$fileName\" in path: $path"))
        is Failure -> Failure(validFileNames.e)
    }

    private fun loadAndVerifyFwImageData(fileName: String): Try<MspFwImageData> {
        val imageInputStream = context.assets.open("$path/$fileName")
        val lines = readFileLines(imageInputStream)
        return loadAndVerifyFwImageData(fileName, lines)
    }

    /**
     * The header must be checked before conversion because tryGetAndVerifyHeader removes the first
     * line from fileLines in place; convertImageToBytes then sees only data lines.
     */
    private fun loadAndVerifyFwImageData(
        fileName: String,
        fileLines: ArrayList<String>
    ): Try<MspFwImageData> = when (val mspFwHeader = tryGetAndVerifyHeader(fileLines)) {
        is Success -> Success(
            MspFwImageData(
                fileName,
                convertImageToBytes(fileLines),
                mspFwHeader.value
            )
        )
        is Failure -> Failure(mspFwHeader.e)
    }

    /**
     * A null listing, an empty folder and a folder with no valid names each give a
     * FileNotFoundException, each with its own message.
     */
    private fun getValidFileNames(): Try<List<String>> = context.assets.list(path)?.filterNotNull()?.let { fileNames ->
        if (fileNames.isEmpty()) {
            Failure(FileNotFoundException("File not found in path: $path"))
        } else {
            val validFileNames = getListOfValidNames(fileNames)
            if (validFileNames.isEmpty()) {
                Failure(FileNotFoundException("No files with valid names in path: $path"))
            } else {
                Success(validFileNames)
            }
        }
    } ?: Failure(FileNotFoundException("File not found in path: $path"))

    // The first line is the header: "NUMWRITES=<line count> STARTIDX=<start index>"
    private fun tryGetAndVerifyHeader(fileLines: ArrayList<String>): Try<MspFwHeader> {
        // Removing the header here shrinks the caller's list, which both the line-count check
        // below and the later byte conversion rely on.
        val header = fileLines.removeAt(0)
        // The split is on single spaces, so a double space yields an empty middle part and fails
        // the size check; only trailing empty parts are dropped.
        val headerLines = header.split(" ".toRegex()).dropLastWhile { it.isEmpty() }
        if (headerLines.size != 2) {
            return Failure(MalformedFirmwareImageException("Couldn't find header components."))
        }
        // For example, "NUMWRITES=3" splits into ["", "3"], so the count is element 1.
        val headerComponent1 = headerLines.first().split(numWritesKeyword.toRegex()).dropLastWhile { it.isEmpty() }
        if (headerComponent1.size != 2) {
            return Failure(MalformedFirmwareImageException("Header has wrong format."))
        }
        val headerComponent2 = headerLines[1].split(startIdxKeyword.toRegex()).dropLastWhile { it.isEmpty() }
        // The count is compared with the data lines only: NUMWRITES=3 requires exactly three lines
        // after the header.
        if (headerComponent1[1].toInt() != fileLines.size) {
            return Failure(MalformedFirmwareImageException("Firmware files has wrong number of lines."))
        }
        if (headerComponent2.size != 2) {
            return Failure(MalformedFirmwareImageException("Header has wrong format II."))
        }
        return Success(
            MspFwHeader(
                headerComponent1[1].toInt(),
                headerComponent2[1].toInt()
            )
        )
    }

    private fun readFileLines(imageInputStream: InputStream): ArrayList<String> {
        val textList = ArrayList<String>()
        imageInputStream.bufferedReader().useLines { lines -> lines.forEach { textList.add(it) } }
        return textList
    }

    private fun convertImageToBytes(fileLines: List<String>): List<ByteArray> =
        fileLines.map { it.hexStringToByteArray() }

    /**
     * Each pair of hex characters becomes one byte, with the high digit shifted left by 4: "1AFF"
     * gives 0x1A and 0xFF, which is stored as the signed byte -1.
     */
    private fun String.hexStringToByteArray() : ByteArray {
        val len = this.length
        val data = ByteArray(len / 2)
        var i = 0
        while (i < len) {
            data[i / 2] = ((Character.digit(this[i], 16) shl 4) + Character.digit(this[i+1], 16)).toByte()
            i += 2
        }
        return data
    }

    private fun getListOfValidNames(fileNames: List<String>): MutableList<String> {
        val validFilenames = mutableListOf<String>()
        // matches() requires the whole name to fit, for example
        // COR9000B-0001234-encrypted-image-0x00ab.txt; the seven digits are the version that
        // getLatestVersionName compares.
        val pattern = Pattern.compile("COR9000B-([0-9]{7})-encrypted-image-0x([0-9A-Za-z]{4}).txt")
        fileNames.forEach {
            val match = pattern.matcher(it).matches()
            if (match) {
                validFilenames.add(it)
            }
        }
        return validFilenames
    }

    /**
     * Only wrapped in Failure by the header check, never thrown here.
     */
    inner class MalformedFirmwareImageException(message: String) : Exception(message)
}
