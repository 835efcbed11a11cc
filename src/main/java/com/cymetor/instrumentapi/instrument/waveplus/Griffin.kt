/*
 * Sub-command bytes that follow the UI settings opcode in a request.
 */
package com.cymetor.instrumentapi.instrument.waveplus

object Griffin {
    enum class UISettingsCommand(val code: Byte) {
        GET(0),
        SET(1),
        SET_TO_DEFAULT(2);
    }
}
