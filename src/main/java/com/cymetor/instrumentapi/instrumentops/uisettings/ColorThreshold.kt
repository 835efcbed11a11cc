package com.cymetor.instrumentapi.instrumentops.uisettings

/**
 * Used when controlling the LED colors on an instrument.
 */
data class ColorThreshold (
    val yellowLevel: Int,
    val redLevel: Int
)
