package com.cymetor.core.entities.instrument

/**
 * Serial number prefixes per instrument type.
 */
object InstrumentTypePrefix {
    private val WAVE = Pair(InstrumentType.WAVE, arrayOf("290"))
    private val WAVE2 = Pair(InstrumentType.WAVE2, arrayOf("295"))
    private val WAVE_PLUS = Pair(InstrumentType.WAVE_PLUS, arrayOf("291", "293")) // 291 == 293
    private val WAVE_MINI = Pair(InstrumentType.WAVE_MINI, arrayOf("292"))
    private val HUB = Pair(InstrumentType.HUB, arrayOf("281", "282"))
    private val WAVE_MIST = Pair(InstrumentType.WAVE_MIST, arrayOf("294"))

    /** All supported prefixes, in order of pairs.
     * The Pair<> will always be <InstrumentType, prefixes> */
    val values = arrayOf(WAVE, WAVE2, WAVE_PLUS, WAVE_MINI, HUB, WAVE_MIST)
}
