/*
 * Lists instrument kinds; serial-number inference returns one of these, or UNKNOWN.
 */
package com.cymetor.core.entities.instrument

enum class InstrumentType {
    WAVE, WAVE2, WAVE_PLUS, WAVE_MINI, HUB, WAVE_MIST, UNKNOWN, ANY
}
