/*
 * Picks a firmware binary from the app's assets under path and checks it before handing it on. The
 * first asset name matching the naming pattern is read whole, and its header length must be
 * non-zero. A padded or truncated copy is built from that length, and a CRC16 over it, or over the
 * raw bytes past the header, must equal getCRC1 from the header. On success the copy is returned
 * as a one-element list inside Success; every failure throws rather than returning a failed Try.
 */
package com.cymetor.instrumentapi.fwutil

import android.content.Context
import com.cymetor.instrumentapi.fwutil.BleFwImage.Companion.IMAGE_BLOCK_SIZE
import com.cymetor.instrumentapi.fwutil.BleFwImage.Companion.IMAGE_HEADER_SIZE
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try
import java.io.FileNotFoundException
import java.io.IOException
import java.util.regex.Pattern

class BleFwImageLoader(
    path: String,
    val context: Context
)
    : FwImageLoader(path) {

    companion object {
        const val BIN_FILE_HEADER_FLASH_WIDTH = 4 // bytes
    }

    /**
     * Returning Nothing is allowed as an override of a Try-returning method, and any call throws
     * NotImplementedError.
     */
    override fun tryLoadAndValidateImage(fileName: String): Nothing {

        throw NotImplementedError("Not implemented.")
    }

    override fun tryLoadAndValidateImage(): Try<FwImageData> {
        val fileNames = context.assets.list(path)
            ?: throw FileNotFoundException("No files in path: $path")

        val fileNamesList = getListOfValidNames(fileNames)
        if (fileNamesList.isEmpty()) {
            throw FileNotFoundException("No files with valid names in path: $path")
        }

        // Only the first valid name, in the order the asset listing gives them, is used; any
        // others are ignored.
        val fileName = fileNamesList[0]

        val fwImage = loadFwImage(fileName)

        // Check that the file has a header
        if (fileHasNoHeader(BleFwImageHeaderFields.getLengthFromHeader(fwImage)))
        {
            throw IOException("Ble file malformed. Has no header.")
        }

        // calc crc16 and compare
        val paddedFwImage = padFwImage(fwImage)
        val localCrc16 = calculateCRC(paddedFwImage, fwImage)
        val dfuCrc16 = BleFwImageHeaderFields.getCRC1(fwImage)

        if (localCrc16 != dfuCrc16) {
            throw IOException("Firmware integrity check failed. CRC mismatch.")
        }

        // Always wrapped in a collection, as FwImageData holds a list of binaries
        val fwImageBinary: MutableList<ByteArray> = mutableListOf()
        fwImageBinary.add(paddedFwImage)

        return Success(FwImageData(fileName, fwImageBinary))
    }

    private fun calculateCRC(paddedFwImage: ByteArray, fwImage: ByteArray): Short {
        // Do CRC calc. Depending on the header status, the 16 byte header is skipped.
        var deviceCRC16: Short = 0

        val status = BleFwImageHeaderFields.getStatusFromHeader(fwImage)
        val headerBodyLength = BleFwImageHeaderFields.getLengthFromHeader(fwImage)
        // With status -1 the sum starts at byte 0 of the padded copy, so the header is included;
        // every other status skips the first IMAGE_HEADER_SIZE bytes.
        if (status == -1) {
            deviceCRC16 = CRC16().calculate(0, paddedFwImage, headerBodyLength)
        }
        else {
            if (!isFlushWith4ByteBoundary(fwImage, headerBodyLength)) {
                // The file is longer than the header length here, so the sum runs over the
                // 0xFF-padded copy from byte 16 onward.
                val allZerosExceptFwImage = ByteArray(paddedFwImage.size - IMAGE_HEADER_SIZE)
                System.arraycopy(paddedFwImage, IMAGE_HEADER_SIZE, allZerosExceptFwImage, 0, paddedFwImage.size - IMAGE_HEADER_SIZE)
                deviceCRC16 = CRC16().calculate(0, allZerosExceptFwImage, headerBodyLength)
            }
            else {
                val fwImageWithoutHeader = ByteArray(fwImage.size - IMAGE_HEADER_SIZE)
                System.arraycopy(fwImage, IMAGE_HEADER_SIZE, fwImageWithoutHeader, 0, fwImage.size - IMAGE_HEADER_SIZE)
                deviceCRC16 = CRC16().calculate(0, fwImageWithoutHeader, headerBodyLength)
            }
        }

        return deviceCRC16
    }

    private fun getListOfValidNames(fileNames: Array<String>): ArrayList<String> {
        val validFileNames = ArrayList<String>()
        for (fileName in fileNames){
            if(isValidFileName(fileName)) {
                validFileNames.add(fileName)
            }
        }
        return validFileNames
    }

    private fun isValidFileName(fileName: String): Boolean {
        // The whole name must match, e.g. COR1234A-1234567.bin: four digits, one capital letter, a
        // hyphen and seven digits.
        val fileNamePattern = "COR([0-9]{4})([A-Z])-([0-9]{7}).bin"
        val pattern = Pattern.compile(fileNamePattern)
        val matches = pattern.matcher(fileName)
        return matches.matches()
    }

    private fun loadFwImage(fileName: String): ByteArray {
        val inputStream = context.assets.open("$path/$fileName")
        // The buffer is sized from available() and filled by a single read before the stream is
        // closed.
        val size = inputStream.available()
        val ret = ByteArray(size)
        inputStream.read(ret, 0, size)
        inputStream.close()

        return ret
    }

    private fun padFwImage(fwImage: ByteArray): ByteArray {
        val headerBodyLength = BleFwImageHeaderFields.getLengthFromHeader(fwImage)
        val paddedFwImage: ByteArray

        // Pad if the file is larger than the length given in the header, else cut it to that length
        if (!isFlushWith4ByteBoundary(fwImage, headerBodyLength)) {
            paddedFwImage = padOutToNextWhole16ByteBoundary(fwImage)
        }
        else {
            // The header length is scaled by BIN_FILE_HEADER_FLASH_WIDTH, so a length of 20 with
            // an 80-byte file keeps all 80 bytes.
            val paddedSize = headerBodyLength * BIN_FILE_HEADER_FLASH_WIDTH
            paddedFwImage = ByteArray(paddedSize)
            System.arraycopy(fwImage, 0, paddedFwImage, 0, paddedSize)
        }
        return paddedFwImage
    }

    /**
     * True when the file is no longer than the header length times 4 bytes; e.g. length 20 allows
     * at most 80 bytes, so a 100-byte file is false and gets padded.
     */
    private fun isFlushWith4ByteBoundary(
        fwImage: ByteArray,
        headerBodyLength: Int
    ) = fwImage.size <= headerBodyLength * BIN_FILE_HEADER_FLASH_WIDTH


    private fun padOutToNextWhole16ByteBoundary(unPaddedFwImage: ByteArray): ByteArray {
        var paddedSize: Int = unPaddedFwImage.size

        // Iterate over file sizes, ++1 byte until we hit evenly divisible by 16
        while (paddedSize % IMAGE_BLOCK_SIZE != 0) {
            paddedSize++
        }

        val paddedFwImageBinary: ByteArray = ByteArray(paddedSize)
        System.arraycopy(unPaddedFwImage, 0, paddedFwImageBinary, 0, unPaddedFwImage.size)
        var i: Int = unPaddedFwImage.size
        while (i < paddedSize) {
            paddedFwImageBinary[i] = 0xFF.toByte()
            i++
        }
        return paddedFwImageBinary
    }

    /**
     * A header length of zero is the only case treated as having no header.
     */
    private fun fileHasNoHeader(headerBodyLength: Int): Boolean {
        return headerBodyLength == 0
    }


}
