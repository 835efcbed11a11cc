/*
 * Immutable record of ten integer radon counters and averages for one hour, with data-class
 * equality and copy.
 */
package com.cymetor.instrumentapi.instrument.waveplus

data class RadonHourlySummary(
    val hcts_Bk: Int,
    val hcts_Rn222L: Int,
    val hcts_Rn222H: Int,
    val hcts_SA: Int,
    val hcts_Po21xL: Int,
    val hcts_Po21xH: Int,
    val hcts_comparator: Int,
    val hcts_processed: Int,
    val concSTA: Int,
    val concLTA: Int)
