/*
 * Pairs each command with its opcode byte: DATA_SET_INFO uses 2 directly, and the others reuse the
 * shared OPCODE_ constants.
 */
package com.cymetor.instrumentapi.instrument.waveplus

internal enum class GriffinCmd(val code: Byte) {
    DATA_SET_INFO(2.toByte()),
    SET_CURRENT_DATE(OPCODE_SET_CURRENT_DATE),
    GET_CURRENT_DATE(OPCODE_GET_CURRENT_DATE),
    UI_SETTINGS(OPCODE_UI_SETTINGS),
    READ_EXTERNAL_FLASH_IMAGE_VERSION(OPCODE_READ_EXTERNAL_FLASH_IMAGE_VERSION);
}
