package com.cymetor.instrumentapi.instrumentops.uisettings

/**
 * The UI settings of an instrument; byteArray is the payload its model's writer sends.
 */
abstract class UISettings {
    abstract val byteArray: ByteArray
}
