/*
 * Lists instrument models, including UNKNOWN_INSTRUMENT_TYPE, as a fallback.
 */
package com.cymetor.cymetor.usecase.addnewdevice

enum class InstrumentType {
    UNKNOWN_INSTRUMENT_TYPE,
    WAVE_CLASSIC_GEN_1,
    WAVE_PLUS,
    WAVE_CLASSIC_GEN_2,
    WAVE_MINI,
    WAVE_MIST;

    companion object {
        /**
         * Returns only WAVE_CLASSIC_GEN_1 and WAVE_PLUS, as a new list each call.
         */
        fun released() = listOf(
            InstrumentType.WAVE_CLASSIC_GEN_1,
            InstrumentType.WAVE_PLUS
        )
    }
}
