/*
 * Builds WavePlusFwImage objects for tests, each with an empty image byte array and a FakeHeader
 * holding fixed field values. Before returning the image, each public method sets the header's
 * isOk flag, so callers get either a passing or a failing image.
 */
package com.cymetor.instrumentapi.fwutil.waveplus

import com.cymetor.core.util.FirmwareImageType

class FakeTestImageSource {
    private fun createWavePlusFwImage(): WavePlusFwImage {
        val byteArrayImage = ByteArray(0)
        val header = FakeHeader().apply { initialize() }
        return WavePlusFwImage("", "", byteArrayImage, header, FirmwareImageType.BLE)
    }

    /**
     * Passes an empty array to Header and sets the fields itself in initialize, which
     * createWavePlusFwImage calls through apply.
     */
    class FakeHeader : Header(ByteArray(0)) {
        override fun initialize() {
            bimVersion = 1
            headerLength = 44
            headerVersion = 1
            imageEndAddress = 999
            imageId = byteArrayOf()
            imageInformation = byteArrayOf()
            imageLength = 1000
            wirelessTechnology = 254
        }

        /**
         * Exposes isOk so the public methods can set the result after initialize has run.
         */
        fun setIsOk(newIsOk: Boolean) {
            isOk = newIsOk
        }
    }

    fun getTestImageWithError(): WavePlusFwImage {
        val wavePlusFwImage = createWavePlusFwImage()
        (wavePlusFwImage.header as FakeHeader).setIsOk(false)
        return wavePlusFwImage
    }

    fun getOkTestImage():WavePlusFwImage {
        val wavePlusFwImage = createWavePlusFwImage()
        (wavePlusFwImage.header as FakeHeader).setIsOk(true)
        return wavePlusFwImage
    }
}
