package com.cymetor.instrumentapi.fwutil

/**
 * First line of an MSP image, "NUMWRITES=<lines> STARTIDX=<start index>".
 */
data class MspFwHeader(val numWrites: Int, val startIdx: Int)
