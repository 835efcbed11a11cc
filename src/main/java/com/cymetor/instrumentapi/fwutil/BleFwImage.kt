package com.cymetor.instrumentapi.fwutil

import com.cymetor.utilities.Success

/**
 * Holds one loaded image. Every accessor reads only imageBinary[0], so a second list element is
 * never sent.
 */
open class BleFwImage(fwImageLoader: FwImageLoader) {

    private var imageBinary: List<ByteArray> = emptyList()

    var imageName: String

    init {
        // Exceptions from the loader are not caught here. A non-Success result leaves the binary
        // empty and the name "N/A".
        val imageData = fwImageLoader.tryLoadAndValidateImage()

        if (imageData is Success<FwImageData>) {
            imageBinary = imageData.value.fwImageBinary
            imageName = imageData.value.fwImageName
        }
        else {
            imageName = "N/A"
        }
    }

    fun getImageBinary(): List<ByteArray> {
        return imageBinary
    }

    fun setImageBinary(imageBinary: List<ByteArray>) {
        this.imageBinary = imageBinary
    }

    fun getBlock(blockNumber: Int): ByteArray {

        // Calculate the offset based on the blockNumber.
        // A header status of 0xFE shifts the data by one block.
        var offset: Int = blockNumber * IMAGE_BLOCK_SIZE
        // With status 0xFE the 16-byte header is skipped, so block 3 reads from offset 64 instead
        // of 48.
        if ((BleFwImageHeaderFields.getStatusFromHeader(imageBinary[0]).toUByte().toInt()) == 0xFE) {
            offset += IMAGE_BLOCK_SIZE
        }

        // Two bytes of block number plus 16 data bytes. Bytes past the end of the image stay zero.
        val iImageBlock: ByteArray = ByteArray(18)

        // Insert block number. BLE protocol wants it little endian.
        iImageBlock[1] = ((blockNumber shr 8) and 0xFF).toByte()
        // Block 300 gives bytes 0x2C, 0x01. Numbers above 65535 lose their high bits.
        iImageBlock[0] = (blockNumber and 0xFF).toByte()

        // Insert block data
        for (i in 0 until IMAGE_BLOCK_SIZE) {
            val index = offset + i
            if (index >= imageBinary[0].size) {
                break
            }
            iImageBlock[i + 2] = imageBinary[0][index]
        }

        return iImageBlock
    }

    fun getHeader(): ByteArray {
        val imageHeader: ByteArray = ByteArray(IMAGE_HEADER_SIZE)
        // Throws if the list is empty or the image is shorter than 16 bytes.
        System.arraycopy(imageBinary[0], 0, imageHeader, 0, IMAGE_HEADER_SIZE)
        return imageHeader
    }

    fun isLatestVersionComparedTo(versionNameToCompare: String): Boolean {
        // Version comparison is not implemented; always reports the latest version.
        return true
    }

    companion object {
        const val IMAGE_BLOCK_SIZE = 16
        const val IMAGE_HEADER_SIZE = 16
    }
}
