/*
 * An immutable value pairing a VOC level with its resistance.
 */
package com.cymetor.instrumentapi.instrument.waveplus

data class SampleVOC(val level: Int, val resistance: Long)
